/*
 * Handles EVENT_CREATE_ORDER by posting the event's map to the create-order URL while a loading
 * dialog shows. On success the raw response string and LoginCore's payParams go to the pay method
 * of the business object that ObjectManager returns for the current channel. On failure the dialog
 * closes, the error is shown as a toast and payFail is reported.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper

class CreateOrderEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_CREATE_ORDER") {
            // A null map returns before the dialog opens, so no dialog is left showing.
            val map = eventModel.map ?: return
            LoginCore.instance.activity?.run { LoadingDialogHelper.startProgressDialog(this) }
            HttpClient.instance.doPost(URL_CREATE_ORDER, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {
                        LoadingDialogHelper.stopProgressDialog()
                        // If no channel is set or getBusiness returns null, no payment starts and
                        // no callback is made.
                        LoginCore.instance.currentChannel?.run {
                            //成功打开第三方支付
                            ObjectManager.instance
                                .getBusiness(this)
                                ?.pay(LoginCore.instance.payParams, result)
                        }
                    }

                    override fun onFail(throwable: Throwable) {
                        LoadingDialogHelper.stopProgressDialog()
                        LoginCore.instance.activity?.run {
                            throwable.message?.let { Utils.showToast(this, it) }
                        }
                        LoginCore.instance.proxyCallback?.payFail(null, throwable.message)
                    }

                })
        }
    }
}
