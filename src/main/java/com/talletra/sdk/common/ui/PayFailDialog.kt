/*
 * Shows a failed-payment dialog with three exits. Close reports payFail(null, "") to LoginCore's
 * proxyCallback, cancel reports payCancel, and pay closes the dialog and runs lyResetPayback. When
 * proxyCallback is null the reports are skipped, but the dialog still closes.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils

class PayFailDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_pay_fail

    /**
     * There is no setter, so assign this before the pay button is clicked, or the lateinit read
     * throws.
     */
    lateinit var lyResetPayback : () -> Unit

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    fun setupButtons() {
        val btnClose = contentView?.findViewById<ImageView>(R.id.close)
        val btnCancel = contentView?.findViewById<TextView>(R.id.cancel)
        val btnSure = contentView?.findViewById<TextView>(R.id.pay)

        btnClose?.setOnClickListener {
            LoginCore.instance.proxyCallback?.payFail(null,"")
            dismiss()
        }
        btnCancel?.setOnClickListener {
            LoginCore.instance.proxyCallback?.payCancel()
            dismiss()
        }
        btnSure?.setOnClickListener {
            dismiss()
            lyResetPayback()
        }
    }

    override fun onStart() {
        super.onStart()
        val activity = getActivity() ?: return
        val cfg = activity.resources.configuration

        val orientation = cfg.orientation
        val dialog = getDialog()
        if (dialog != null) {
            val displayMetrics = DisplayMetrics()
            getActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Landscape is 330 by 240 dip and portrait is 300 by 220, and both replace the base
            // landscape size.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.window?.setLayout(Utils.dip2px(activity, 330f), Utils.dip2px(activity, 240f))
            } else {
                dialog.window?.setLayout(Utils.dip2px(activity, 300f), Utils.dip2px(activity, 220f))
            }
        }
    }
}
