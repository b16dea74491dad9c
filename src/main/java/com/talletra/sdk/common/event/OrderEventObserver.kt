/*
 * On EVENT_ORDER, posts the stored session to the order URL with a fixed set of order fields, each
 * set to an empty string here rather than read from the event. The success and failure callbacks
 * both do nothing, so the result never reaches the caller.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient

class OrderEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_ORDER") {
            // Without a stored session the event is ignored.
            val session = session ?: return
            val map = HashMap<String, String>()
            map["session"] = session
            map["appId"] = ""
            map["appOrderId"] = ""
            map["attach"] = ""
            map["createIp"] = ""
            map["deviceInfo"] = ""
            map["deviceType"] = ""
            map["notifyUri"] = ""
            map["payMethod"] = ""
            map["productId"] = ""
            map["productName"] = ""
            map["redirectUri"] = ""
            map["totalFee"] = ""
            HttpClient.instance.doPost(URL_ORDER, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {}
                    override fun onFail(throwable: Throwable) {}

                })
        }
    }
}
