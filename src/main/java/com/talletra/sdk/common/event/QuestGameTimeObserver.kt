/*
 * On EVENT_QUEST_GAME_TIME, sends the current session to the duration endpoint with a GET and
 * hands the reply to QuestGameTimeCallback; other events are ignored.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.net.HttpClient

class QuestGameTimeObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        when(eventModel.event) {
            "EVENT_QUEST_GAME_TIME" -> {
                val session = session
                // With no session there is nothing to query, so no request is sent.
                if (session == null) {
                    return
                }
                val params: MutableMap<String, String> = HashMap()
                params["session"] = session
                HttpClient.instance.doGet(URL_DURATION, params, QuestGameTimeCallback(session))
            }
        }
    }
}
