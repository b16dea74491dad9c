/*
 * Shows a message passed in the arguments under "CONTENT" in the dialog_holiday layout, with one
 * close button that runs lyDialogCallback and then dismisses. The text is read while the layout is
 * chosen, which happens before the views are set up.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class HintDialog : BaseDialog() {

    private var content : String? = null

    override fun layoutId(): Int {
        // layoutId() is called from onCreateView, before onViewCreated, so content is filled in by
        // the time setupViews reads it. Missing arguments or a missing "CONTENT" key leave it
        // null.
        arguments?.let {
            content = it.getString("CONTENT")
        }
        return R.layout.dialog_holiday
    }

    /**
     * Must be set before close is clicked, because the close handler calls it with no check.
     */
    lateinit var lyDialogCallback : () -> Unit

    fun setCallback(lyDialogCallback: () -> Unit) {
        this.lyDialogCallback = lyDialogCallback
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setupViews() {

        val contentText = contentView?.findViewById<AppCompatTextView>(R.id.content)
        contentText?.text = content ?: ""

        val btnClose = contentView?.findViewById<AppCompatTextView>(R.id.close)
        btnClose?.setOnClickListener {
            lyDialogCallback()
            dismiss()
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
            // Width follows orientation, 330 dip in landscape and 300 in portrait, while the
            // height stays 240 in both.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.window?.setLayout(Utils.dip2px(activity, 330f), Utils.dip2px(activity, 240f))
            } else {
                dialog.window?.setLayout(Utils.dip2px(activity, 300f), Utils.dip2px(activity, 240f))
            }
        }
    }
}
