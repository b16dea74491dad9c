package com.obrelin.permission.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obrelin.permission.model.PermissionParam

/**
 * The consent dialog: the title, each agreement as a link that calls agreementClick(tag), and the
 * agree and refuse buttons. It cannot be dismissed otherwise.
 */
class PermissionDialog : DialogFragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val param = arguments.getSerializable("TAG") as PermissionParam
        val message = SpannableStringBuilder("请阅读并同意")
        for ((label, tag) in param.agreements) {
            val start = message.length
            message.append(label)
            message.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PermissionManager.instance.permissionCallBack?.agreementClick(tag)
                }
            }, start, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        isCancelable = false
        return AlertDialog.Builder(activity)
            .setTitle(param.title)
            .setMessage(message)
            .setPositiveButton("同意") { _, _ -> PermissionManager.instance.permissionCallBack?.succeed() }
            .setNegativeButton("不同意") { _, _ -> PermissionManager.instance.permissionCallBack?.fail() }
            .create()
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
