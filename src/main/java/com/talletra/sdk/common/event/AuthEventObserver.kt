/*
 * Handles the EVENT_AUTH step of login. It adds the app id to the event's map, posts the map to
 * the auth URL, and on success stores the returned openid and channelUid in shared globals. It
 * then hands the session to LoginCore.appRegister. On failure it shows the error as a toast,
 * closes the loading dialog and reports loginFail.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class AuthEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_AUTH") {
            // A null map ends handling with no callback. The map is changed in place, so appId
            // also lands in the map ConfigEventObserver forwarded.
            val map = eventModel.map ?: return
            map["appId"] = appId ?: ""
            HttpClient.instance.doPost(URL_AUTH, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {
                        // JSONObject throws if the body is not a JSON object. optString gives an
                        // empty string for a missing key, and that empty string then overwrites
                        // the stored openId or channelUid.
                        val jsonObject = JSONObject(result)
                        val session = jsonObject.optString("session")
                        val openId = jsonObject.optString("openid")
                        val channelUid = jsonObject.optString("channelUid")
                        com.talletra.sdk.common.ex.openId = openId
                        com.talletra.sdk.common.ex.channelUid = channelUid
                        LoginCore.instance.appRegister(session)
                    }

                    override fun onFail(throwable: Throwable) {
                        // message stays empty when no activity is set, so loginFail still fires,
                        // with empty text and no toast.
                        var message = ""
                        LoginCore.instance.activity?.run {
                            message = (throwable.message ?: "")
                            throwable.message?.let { Utils.showToast(this, it) }
                        }
                        //关闭loading
                        LoginCore.instance.closeLoadingDialog()
                        //失败回调
                        LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, message)
                    }

                })
        }
    }
}
