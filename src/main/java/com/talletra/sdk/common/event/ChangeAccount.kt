/*
 * Reacts to the account-switch event by showing AccountDialog over the current activity, and logs
 * the channel out when the dialog's callback fires.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AccountDialog
import app.event.EventModel
import app.event.EventObserver

/**
 * 切换账号
 */
internal class ChangeAccount : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        // Acts only while a session exists; other events are ignored.
        if (eventModel.event == "EVENT_CHANGE_ACCOUNT" && session != null) {
            val dialog = AccountDialog()
            dialog.setCallback {
                LoginCore.instance.channelLogout(null)
            }
            val activity = LoginCore.instance.activity
            // With no activity the dialog is never shown, so no logout can happen.
            activity?.let {
                dialog.show(it.fragmentManager, AccountDialog::class.java.name)
            }
        }
    }
}
