/*
 * On EVENT_INIT, puts a two-thread scheduled executor on LoginCore that calls reportShareOrders
 * every 60 seconds, the first time after 60 seconds. reportShareOrders reads the stored
 * SHARE_ORDER entries. For each order of the current openId it posts an EVENT_LOCAL_ORDER_REPORT
 * with the session when present, then writes the entries of other openIds back.
 */
package com.talletra.sdk.common.event

import app.event.EventBus
import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.questEvent
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class ShareOrderObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_INIT") {
            LoginCore.instance.sessionExecutor = ScheduledThreadPoolExecutor(2)
            val executor = LoginCore.instance.sessionExecutor
            executor?.scheduleAtFixedRate(
                { reportShareOrders() },
                60, 60, TimeUnit.SECONDS
            )
        }
    }

    companion object {
        fun reportShareOrders() {
            // The stored value holds JSON objects, each ending with "&"; the empty last piece is
            // dropped.
            val shareOrder = questEvent("SHARE_ORDER")
            if (shareOrder.isNullOrBlank()) return
            // With no openId the entries stay stored for a later pass; otherwise the store is
            // emptied first and entries of other open IDs are written back.
            if (openId == null) return
            cleanEvent("SHARE_ORDER")
            openId?.let { openId ->
                shareOrder.split("&").filter { it.isNotBlank() }.map { JSONObject(it) }.filter { it.get("OPEN_ID").toString() == openId }
                    .map { it.get("ORDER_ID").toString() }.forEach {
                        val params = HashMap<String, String>()
                        session?.let { session -> params["session"] = session }
                        // When there is no session, the report event carries only unionOrderId.
                        params["unionOrderId"] = it
                        EventBus.instance.postEvent(EventModel("EVENT_LOCAL_ORDER_REPORT", params))
                    }
                // The same string is parsed again, so the cleaned store gets back exactly the
                // entries whose OPEN_ID differs.
                shareOrder.split("&").filter { it.isNotBlank() }.map { JSONObject(it) }.filter { it.get("OPEN_ID").toString() != openId }
                    .forEach {
                        it.addEventAppend("SHARE_ORDER")
                    }
            }
        }
    }
}
