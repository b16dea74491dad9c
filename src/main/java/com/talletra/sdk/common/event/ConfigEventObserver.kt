/*
 * Starts the login chain on EVENT_CONFIG. It opens the loading dialog and fetches the app's config
 * by appId. It stores the WeChat pay app id and the duration and verify limit levels in shared
 * globals. It then reposts the incoming event's map as EVENT_AUTH for AuthEventObserver. On
 * failure it closes the dialog, shows the error as a toast and reports loginFail.
 */
package com.talletra.sdk.common.event

import app.event.EventBus
import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import org.json.JSONObject

class ConfigEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_CONFIG") {
            // The loading dialog opened here is stopped here only on failure; on success the
            // login chain goes on under it.
            LoginCore.instance.activity?.run { LoadingDialogHelper.startProgressDialog(this) }
            val map = HashMap<String, String>()
            // A missing appId is sent as an empty string rather than stopping the request.
            map["appId"] = appId ?: ""
            HttpClient.instance.doGet(URL_CONFIG, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {
                        val jsonObject = JSONObject(result)
                        val wxAppId = jsonObject.optString("payWeixinAppId")
                        // optInt returns 0 for a missing or non-numeric field.
                        // AuthInfoEventObserver treats a verify level of 0 as no real-name limit.
                        val durationLimitLevel = jsonObject.optInt("durationLimitLevel")
                        val verifyLimitLevel = jsonObject.optInt("verifyLimitLevel")
                        // These locals shadow the globals of the same name, so the globals are
                        // written through their fully qualified names.
                        com.talletra.sdk.common.ex.durationLimitLevel = durationLimitLevel
                        com.talletra.sdk.common.ex.verifyLimitLevel = verifyLimitLevel
                        WX_APP_ID = wxAppId
                        // When the event carries no map, the config is still stored but no auth
                        // event follows.
                        eventModel.map?.run {
                            EventBus.instance
                                .postEvent(EventModel("EVENT_AUTH", this))
                        }
                    }

                    override fun onFail(throwable: Throwable) {
                        LoadingDialogHelper.stopProgressDialog()
                        var message = ""
                        LoginCore.instance.activity?.run {
                            message = (throwable.message ?: "")
                            throwable.message?.let { Utils.showToast(this, it) }
                        }
                        //失败回调
                        LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, message)
                    }

                })
        }
    }
}
