package com.talletra.sdk.common.event

import com.talletra.sdk.common.innerCall.InnerLoginCallback

import java.util.HashMap

import app.event.EventBus
import app.event.EventModel

class LoginResultCallback(private val core: LoginCore) : InnerLoginCallback {

    override fun loginCancel() {
        core.callback()?.loginCancel()
    }

    /**
     * A null code or message falls back to 18302 and a generic text.
     */
    override fun loginFail(code: Int?, message: String?) {
        core.callback()?.loginFail(
            code ?: 18302,
            message ?: "Login failure"
        )
    }

    override fun loginSucceed(
        channelTag: String?,
        loginParams: String?,
        tag: String?,
        isSaveTag: Boolean?
    ) {
        core.onTag(tag)
        core.onSaveTag(isSaveTag)
        // Success is not sent to core.callback(); it is posted as EVENT_CONFIG, and null values
        // become empty strings.
        val map2 = HashMap<String, String>()
        map2["channel"] = channelTag ?: ""
        map2["channelAuthInfo"] = loginParams ?: ""
        EventBus.postEvent(EventModel("EVENT_CONFIG", map2))
    }

}
