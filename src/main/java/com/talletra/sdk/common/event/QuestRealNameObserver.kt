/*
 * Sends real-name verification requests for the current session and holds the retry state that
 * RealNameVerifyCallback and RetryVerifyTask read and change: a request count, a retry timer and a
 * progress dialog. Only a request whose event carries a payload counts toward retries. The first
 * counted request shows the progress dialog and arms a ten-second reset on the main thread.
 */
package com.talletra.sdk.common.event

import android.os.Handler
import android.os.Looper
import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.widget.LyProgressDialog
import java.util.Timer

/**
 * 请求实名校验的观察者
 */
class QuestRealNameObserver : EventObserver {
    /**
     * Counts payload-carrying requests since the last reset; RealNameVerifyCallback stops retrying
     * once it reaches 3 and sets it back to 0.
     */
    var requestCount = 0 //请求次数
    var timer: Timer? = null //重试校验的定时器
    var progressDialog: LyProgressDialog? = null //进度条
    /**
     * 10秒后重置
     */
    private var handler: Handler? = null
    private fun reset() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
            progressDialog = null
        }
        requestCount = 0
        handler = null
    }

    override fun onEvent(eventModel: EventModel) {
        when(eventModel.event) {
            "EVENT_QUEST_REAL_NAME" -> {
                // Posted from an HTTP callback or the retry timer: handled on the main thread, where
                // its handler and progress dialog can be made.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler(Looper.getMainLooper()).post { onEvent(eventModel) }
                    return
                }
                val session = session
                if (session == null) {
                    return
                }
                val params: MutableMap<String, String> = HashMap()
                params["session"] = session
                // Requests without a payload skip the counter and dialog, and the callback ignores
                // their replies.
                if (null != eventModel.payload) {
                    if (requestCount == 0) {
                        if (handler == null) {
                            handler = Handler()
                            // Only the first counted request arms this; reset() clears handler so
                            // that the next first request arms it again.
                            handler!!.postDelayed({ reset() }, 10000)
                        }
                        if (progressDialog == null) {
                            progressDialog =
                                LyProgressDialog(LoginCore.instance.activity)
                        }
                        if (progressDialog?.isShowing == false) progressDialog?.show()
                    }
                    requestCount += 1
                }
                HttpClient.instance.doGet(URL_VERIFY, params, RealNameVerifyCallback(eventModel, this))
            }
        }
    }
}
