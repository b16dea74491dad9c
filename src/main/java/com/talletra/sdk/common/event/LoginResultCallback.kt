/*
 * Forwards a channel's login outcome to a LoginCore. Cancel and failure go to core's proxy
 * callback when one is set, while success updates core and posts an event instead.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.innerCall.InnerLoginCallback

import java.util.HashMap

import app.event.EventBus
import app.event.EventModel

class LoginResultCallback(private val core: LoginCore) : InnerLoginCallback {

    override fun loginCancel() {
        core.proxyCallback?.loginCancel()
    }

    /**
     * A null code becomes LOGIN_FAIL and a null message becomes a fixed text, so the proxy
     * callback never receives nulls here.
     */
    override fun loginFail(code: Int?, message: String?) {
        core.proxyCallback?.loginFail(
            code ?: LOGIN_FAIL,
            message ?: "Login failure"
        )
    }

    override fun loginSucceed(
        channelTag: String?,
        loginParams: String?,
        tag: String?,
        isSaveTag: Boolean?
    ) {
        // Both values are stored as given, including null, and they overwrite whatever an earlier
        // login left on core.
        core.loginTag = tag
        core.isSaveTag = isSaveTag
        // Success is not sent to core.proxyCallback; it is posted as EVENT_CONFIG, and null values
        // become empty strings.
        val authParams = HashMap<String, String>()
        authParams["channel"] = channelTag ?: ""
        authParams["channelAuthInfo"] = loginParams ?: ""
        EventBus.postEvent(EventModel("EVENT_CONFIG", authParams))
    }

}
