/*
 * Reports a failed channel initialization during login: it logs the failure, then sends INIT_FATAL
 * with a fixed message to core's proxy callback, if one is set.
 */
package com.talletra.sdk.common.event

import android.util.Log
import com.talletra.sdk.common.ex.INIT_FATAL

internal class ChannelLoginInitFailed(
    private val core: LoginCore
) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        Log.d("CHANNEL_TAG", "初始化失败")
        core.proxyCallback?.loginFail(
            INIT_FATAL,
            "Initialization failed. Please check the network Settings"
        )
    }

}
