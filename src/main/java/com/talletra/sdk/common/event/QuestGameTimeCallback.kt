/*
 * Handles the reply to the game-time request: a failure toasts the error, clears the session and
 * reports a login failure; a success stores the raw reply, reads its tips value and passes the
 * reply and session to checkMinor.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class QuestGameTimeCallback(private val session: String) : HttpCallback {
    override fun onFail(throwable: Throwable) {
        val activity = LoginCore.instance.activity
        var content = ""
        if (activity != null) {
            content = (throwable.message ?: "")
            if (null != throwable.message) Utils.showToast(activity, throwable.message!!)
        }
        LoginCore.instance.clearSession()
        LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, content)
    }
    override fun onSuccess(result: String) {
        gameTime = result
        // optInt gives 0 when tips is missing; gameTime is already stored before this parse runs.
        tips = JSONObject(result).optInt("tips")
        checkMinor(gameTime!!, session)
    }
}
