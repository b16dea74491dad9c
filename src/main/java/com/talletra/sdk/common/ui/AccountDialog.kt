/*
 * Shows a confirmation dialog from the dialog_account_change layout, sized by orientation. Its
 * sure button closes the dialog and then runs the callback given through setCallback, while cancel
 * only closes it. The base class keeps it from closing by back key or outside touch.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class AccountDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_account_change

    /**
     * Must be set, through setCallback or directly, before sure is clicked, because reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var lyChangeAccountDialogCallback: () -> Unit

    fun setCallback(lyChangeAccountDialogCallback: () -> Unit) {
        this.lyChangeAccountDialogCallback = lyChangeAccountDialogCallback
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    fun setupButtons() {
        val btnCancel = contentView?.findViewById<TextView>(R.id.cancel)
        val btnSure = contentView?.findViewById<TextView>(R.id.sure)

        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }

        btnSure?.setOnClickListener {
            dialog.dismiss()
            lyChangeAccountDialogCallback()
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
            // Replaces the base size in both orientations: 330 by 220 dip in landscape and 300 by
            // 200 in portrait.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.window?.setLayout(Utils.dip2px(activity, 330f), Utils.dip2px(activity, 220f))
            } else {
                dialog.window?.setLayout(Utils.dip2px(activity, 300f), Utils.dip2px(activity, 200f))
            }
        }
    }
}
