/*
 * On EVENT_POST_GAME_INTERVAL, reads banStart and banEnd from the stored game-time reply. When
 * Utils.belongCalendar returns false for them and the server time, it shows a hint whose confirm
 * action clears the session and reports an IN_NIGHT logout.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.hintDialog
import org.json.JSONObject

class TimeBroad:EventObserver {
    override fun onEvent(eventModel: EventModel) {
        when(eventModel.event) {
            "EVENT_POST_GAME_INTERVAL" -> {
                val jsonData = gameTime?.let { JSONObject(it) }
                // optString returns an empty string for a missing key, so only a null gameTime
                // skips the check.
                val endTime = jsonData?.optString("banEnd")
                val startTime = jsonData?.optString("banStart")
                if (endTime != null && startTime != null) {
                    serverTime?.let {
                        // serverTime must be a whole-number string here.
                        val now = it.toInt()
                        if (!Utils.belongCalendar(startTime, endTime, now)){
                            hintDialog(LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLimit)?:"", {
                                LoginCore.instance.clearSession()
                                LoginCore.instance.proxyCallback?.logoutSucceed(LyType.IN_NIGHT)
                            })
                        }
                    }
                }
            }
        }
    }

}
