/*
 * Handles the game-time-finished event by showing a hint that zero time is left. On the hint's
 * callback it clears the session and reports logoutSucceed with NO_TIME.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.hintDialog
import app.event.EventModel
import app.event.EventObserver

/**
 * 剩余游戏时长结束
 */
internal class GameTimeFinish : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_TIME_GAME_FINISH") {
            // Without an activity no hint is shown, but isShowTimeDialog is still reset below.
            LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLeft)
                ?.replace("XX", "0")
                ?.let {
                    hintDialog(it) {
                        LoginCore.instance.clearSession()
                        LoginCore.instance.proxyCallback?.logoutSucceed(LyType.NO_TIME)
                    }
                }
            // Reset on every such event, whether or not a hint was shown.
            isShowTimeDialog = false
        }
    }
}
