/*
 * On EVENT_POST_GAME_TIME, adds the stored session to the event's map, posts the map to the
 * duration URL, and saves the serverTime from the reply in a shared global.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import org.json.JSONObject

class PostGameTimeEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_POST_GAME_TIME") {
            val session = session ?: return
            // Both session and map must be present. The session is written into the event's own
            // map.
            val map = eventModel.map ?: return
            map["session"] = session
            HttpClient.instance.doPost(URL_DURATION, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {
                        val jsonObject = JSONObject(result)
                        // optInt stores 0 if serverTime is missing. On failure the previous value
                        // is kept.
                        serverTime = jsonObject.optInt("serverTime")
                    }

                    override fun onFail(throwable: Throwable) {}

                })
        }
    }
}
