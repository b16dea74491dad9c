/*
 * Reports a local order on EVENT_LOCAL_ORDER_REPORT by posting the event's map to the order-report
 * URL. A success reply is ignored.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.addOrderEventAppend
import org.json.JSONObject

class LocalOrderReportEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_LOCAL_ORDER_REPORT") {
            val map = eventModel.map ?: return
            HttpClient.instance.doPost(URL_ORDER_REPORT, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {}
                    override fun onFail(throwable: Throwable) {
                        // On failure the map goes to addOrderEventAppend on a fresh JSONObject,
                        // but only once the auth step has stored an openId. Otherwise the report
                        // is dropped.
                        if (com.talletra.sdk.common.ex.openId != null) {
                            JSONObject().addOrderEventAppend(map)
                        }
                    }

                })
        }
    }
}
