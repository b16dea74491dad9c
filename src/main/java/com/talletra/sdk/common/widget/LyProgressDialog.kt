/*
 * Builds the loading dialog from dialog_progress and the localized loading tip; a null context
 * throws at construction through the not-null assertion.
 */
package com.talletra.sdk.common.widget

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.LanguageTipsUtils

/**
 * A spinner with the loading text, which the user cannot close.
 */
class LyProgressDialog(context: Context?) : Dialog(context!!) {
    init {
        setContentView(R.layout.dialog_progress)
        findViewById<TextView>(R.id.message)?.text = LanguageTipsUtils.tips_loading
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
