/*
 * Gives the dialogs in this package a shared shape. A subclass names its layout through
 * layoutId(), which onCreateView inflates into contentView, and it reads its buttons from
 * contentView after calling super.onViewCreated. The base applies the language chosen in LoginCore
 * before inflating, clears the window background, blocks dismissal by back key or outside touch,
 * and sizes landscape windows. Subclasses that override onStart then set their own sizes.
 */
package com.talletra.sdk.common.ui

import android.app.DialogFragment
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.languageSelect
import com.talletra.sdk.common.utils.setLanguage

abstract class BaseDialog : DialogFragment() {

    /**
     * Null until onCreateView runs, and subclasses look up their views here.
     */
    var contentView: View? = null

    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(activity, languageSelect(LoginCore.instance.language))
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater?.inflate(layoutId(), container)!!
        val window = getDialog().window
        // Color 0 is fully transparent, so only the layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return contentView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = getDialog()
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Returning true for back consumes the key, and every other key returns false
                    // and is handled normally.
                    return keyCode == KeyEvent.KEYCODE_BACK
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        val activity = getActivity() ?: return
        val cfg = activity.resources.configuration

        val orientation = cfg.orientation

        // Portrait keeps the default window size here, while landscape becomes 470 by 320 dip.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val dialog = getDialog()
            if (dialog != null) {
                val displayMetrics = DisplayMetrics()
                getActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                dialog.window?.setLayout(Utils.dip2px(activity, 470f), Utils.dip2px(activity, 320f))
            }
        }
    }
}
