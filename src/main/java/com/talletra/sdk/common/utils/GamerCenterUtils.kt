/*
 * Turns an SDK error into a flat string map and hands it to the statistics center as a custom
 * event. The event name depends on whether the error is internal or came from a channel. In test
 * mode the map is logged, whether or not a center exists.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.util.Log
import com.talletra.sdk.common.ex.CHANNEL_TAG
import com.talletra.sdk.common.ex.ERROR_REPORT_CHANNEL
import com.talletra.sdk.common.ex.ERROR_REPORT_CHANNEL_TYPE
import com.talletra.sdk.common.ex.ERROR_REPORT_PARAM
import com.talletra.sdk.common.ex.ERROR_REPORT_URL
import com.talletra.sdk.common.ex.channelError
import com.talletra.sdk.common.ex.errorCode
import com.talletra.sdk.common.ex.errorInfo
import com.talletra.sdk.common.ex.innerError
import com.weltazo.tool.Gamer

/**
 * Sends the SDK's errors to the stats SDK as custom events on the GamerCenter the game started.
 * Without one, errors are only logged in the test environment.
 */
class GamerCenterUtils private constructor() {

    private var isTest = false

    fun init(activity: Activity?, isTest: Boolean) {
        this.isTest = isTest
    }

    fun reportError(
        inner: Boolean,
        level: Int,
        channel: String,
        type: String,
        code: Int?,
        message: String?,
        url: Any?,
        param: Any?
    ) {
        val data = HashMap<String, String>()
        data["level"] = level.toString()
        data[ERROR_REPORT_CHANNEL] = channel
        data[ERROR_REPORT_CHANNEL_TYPE] = type
        // A null code or message becomes an empty string, so both keys are always present; the url
        // and param keys appear only when given.
        data[errorCode] = code?.toString() ?: ""
        data[errorInfo] = message ?: ""
        url?.let { data[ERROR_REPORT_URL] = it.toString() }
        param?.let { data[ERROR_REPORT_PARAM] = it.toString() }
        if (isTest) Log.d(CHANNEL_TAG, "reportError $data")
        // Gamer.getGamerCenter is null until Gamer.init has run, and then the event is dropped.
        Gamer.getGamerCenter()?.custumEvent(if (inner) innerError else channelError, data)
    }

    companion object {
        private val instance = GamerCenterUtils()

        @JvmStatic
        fun getInstance(): GamerCenterUtils = instance
    }
}
