/*
 * Shows the dialog_addiction layout under the base class's no-cancel rules, and wires its close
 * image, the only control this class sets up, to dismiss it.
 */
package com.talletra.sdk.common.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.talletra.sdk.common.R

class AddictionDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_addiction

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    fun setupButtons() {
        val btnClose = contentView?.findViewById<ImageView>(R.id.close)
        btnClose?.setOnClickListener { dismiss() }
    }

}
