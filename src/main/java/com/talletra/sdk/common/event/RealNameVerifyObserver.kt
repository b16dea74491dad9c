/*
 * Handles the real-name submit event: if a session exists, the event's field map is sent with that
 * session to the verify URL, and the reply code decides the next step. Results go out through
 * LoginCore's proxy callback, through toasts on LoginCore's activity, and through follow-up events
 * posted on the EventBus. The dialog passed as the event payload is re-enabled for every reply and
 * closed on success.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN_COM
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import app.event.EventBus
import app.event.EventModel
import app.event.EventObserver
import org.json.JSONObject

class RealNameVerifyObserver : EventObserver {

    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_POST_REAL_NAME") {
            // With no session, nothing is sent and the event is dropped. The same holds when the
            // event carries no map.
            session?.let { sessionId ->
                eventModel.map?.let {
                    // The event's own map is changed in place, so the session key becomes part of
                    // the request body.
                    it["session"] = sessionId
                    HttpClient.instance.doPost(URL_VERIFY, it, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            val json = JSONObject(result)
                            // optInt gives 0 when code is missing or not a number, so such a reply
                            // takes the success branch.
                            val code: Int? = json.optInt("code")
                            val addictionStatus = json.optJSONObject("data")?.optInt("addictionStatus")
                            // This runs before the code is checked, so the submit button comes
                            // back for every reply code.
                            if (eventModel.payload is RealNameDialog) {
                                (eventModel.payload as RealNameDialog).setSubmitEnabled(true)
                            }
                            // With a null payload no branch runs, so there is no login and no
                            // follow-up event.
                            eventModel.payload?.let { payload ->
                                when (code) {
                                    0 -> {
                                        if (payload is RealNameDialog) {
                                            payload.dismiss()
                                        }
                                        // Nothing happens when durationLimitLevel is null. For
                                        // example, level 2 with addictionStatus 0 asks for game
                                        // time, while level 0 or a missing addictionStatus
                                        // completes login.
                                        durationLimitLevel?.let { level ->
                                            if (level.toInt() != 0 && addictionStatus == 0) {
                                                EventBus.instance.postEvent(EventModel("EVENT_QUEST_GAME_TIME"))
                                            } else {
                                                LoginCore.instance.proxyCallback
                                                    ?.loginSuccess(sessionId, LoginCore.instance.loginTag, LoginCore.instance.isSaveTag)
                                            }
                                        }
                                    }
                                    IN_ANOTHER_PLACE_LOGIN, IN_ANOTHER_PLACE_LOGIN_COM -> {
                                        LoginCore.instance.proxyCallback
                                            ?.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
                                    }
                                    // For this code login still completes, and then a new
                                    // real-name request is posted with an empty map and the same
                                    // payload.
                                    500204 -> {
                                        LoginCore.instance.proxyCallback
                                            ?.loginSuccess(sessionId, LoginCore.instance.loginTag, LoginCore.instance.isSaveTag)
                                        EventBus.instance.postEvent(EventModel("EVENT_QUEST_REAL_NAME", HashMap<String, String>(), payload))
                                    }
                                    else -> {
                                        // Any other code also completes login, then shows the
                                        // verify-failed text if an activity is available.
                                        LoginCore.instance.proxyCallback
                                            ?.loginSuccess(sessionId, LoginCore.instance.loginTag, LoginCore.instance.isSaveTag)
                                        LoginCore.instance.activity?.let {
                                            Utils.showToast(it, it.getString(R.string.verify_failed))
                                        }
                                    }
                                }
                            }
                        }

                        // Only a toast is shown here, and only when both an activity and a
                        // throwable message exist.
                        override fun onFail(throwable: Throwable) {
                            LoginCore.instance.activity?.let {
                                throwable.message?.let { it1 ->
                                    Utils.showToast(it, it1)
                                }
                            }
                        }
                    })
                }
            }
        }
    }
}
