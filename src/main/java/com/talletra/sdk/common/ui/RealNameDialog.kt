/*
 * Collects a name and id number, requires both to be non-empty after trimming, then posts them
 * through the event bus for verification elsewhere. The dialog passes itself as the payload so the
 * handler can answer through it; setSubmitEnabled, verifyCallback and verifyEnd each re-enable the
 * button that submit disabled.
 */
package com.talletra.sdk.common.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.event.EventBus
import app.event.EventModel
import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.LanguageTipsUtils
import com.talletra.sdk.common.utils.Utils

/**
 * Real-name form: name and id number go out as EVENT_POST_REAL_NAME with this dialog as payload.
 * The button stays disabled until the answer comes back.
 */
class RealNameDialog : BaseDialog() {

    override fun layoutId(): Int = R.layout.dialog_real_name

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When contentView is null the safe calls skip this, and the button gets no listener.
        contentView?.findViewById<View>(R.id.submit)?.setOnClickListener { submit() }
    }

    private fun submit() {
        // Whitespace-only input trims to empty and so counts as missing.
        val name = contentView?.findViewById<EditText>(R.id.name)?.text?.toString()?.trim() ?: ""
        val idNumber = contentView?.findViewById<EditText>(R.id.idNumber)?.text?.toString()?.trim() ?: ""
        when {
            name.isEmpty() -> Utils.showToast(activity, LanguageTipsUtils.verify_nameTip)
            idNumber.isEmpty() -> Utils.showToast(activity, LanguageTipsUtils.verify_idTip)
            else -> {
                // Disabled before posting, so a second tap cannot send a duplicate request while
                // the first is pending.
                setSubmitEnabled(false)
                val map = HashMap<String, String>()
                map["name"] = name
                map["idNumber"] = idNumber
                EventBus.instance.postEvent(EventModel("EVENT_POST_REAL_NAME", map, this))
            }
        }
    }

    fun setSubmitEnabled(enabled: Boolean) {
        // Hopped onto the UI thread so callers on any thread may use it; with no activity attached
        // nothing happens.
        activity?.runOnUiThread { contentView?.findViewById<View>(R.id.submit)?.isEnabled = enabled }
    }

    /**
     * After a failed status check: true while this form is still open, so the user stays signed
     * in and may send it again.
     */
    fun verifyCallback(): Boolean {
        setSubmitEnabled(true)
        return isAdded
    }

    /**
     * The check ended without a result: the user is told and may send the form again.
     */
    fun verifyEnd() {
        setSubmitEnabled(true)
        activity?.let { Utils.showToast(it, LanguageTipsUtils.verify_failed) }
    }
}
