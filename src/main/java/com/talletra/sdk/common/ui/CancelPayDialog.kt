/*
 * Shows the dialog_pay_cancel layout over a half-dimmed background, sized by orientation. The
 * cancel button runs cancelPayDialogCallback before closing, while sure only closes, so the
 * callback fires for that one button alone.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class CancelPayDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_pay_cancel

    /**
     * There is no setter, so the caller assigns this directly, and it must be set before cancel is
     * clicked or the lateinit read throws.
     */
    lateinit var cancelPayDialogCallback: () -> Unit

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    fun setupButtons() {
        val btnCancel = contentView?.findViewById<TextView>(R.id.cancel)
        val btnSure = contentView?.findViewById<TextView>(R.id.sure)

        btnCancel?.setOnClickListener {
            cancelPayDialogCallback()
            dialog.dismiss()
        }

        btnSure?.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = getDialog().window
        val attr = window?.attributes!!
        // Dims what is behind the dialog to half. The !! above throws if the dialog has no window
        // at this point.
        attr.dimAmount = 0.5f
        window.attributes = attr
        val activity = getActivity() ?: return
        val cfg = activity.resources.configuration

        val orientation = cfg.orientation
        val dialog = getDialog()
        if (dialog != null) {
            val displayMetrics = DisplayMetrics()
            getActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Overrides the base size in both orientations: 330 by 220 dip in landscape and 300 by
            // 200 in portrait.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.window?.setLayout(Utils.dip2px(activity, 330f), Utils.dip2px(activity, 220f))
            } else {
                dialog.window?.setLayout(Utils.dip2px(activity, 300f), Utils.dip2px(activity, 200f))
            }
        }
    }

}
