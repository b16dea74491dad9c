package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore.Companion.getInstance
import com.talletra.sdk.common.ex.showTimeDialog
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.hintDialog
import app.event.EventModel
import app.event.EventObserver

/**
 * 剩余游戏时长结束
 */
internal class GameTimeFinish : EventObserver {
    override fun notify(eventModel: EventModel) {
        if (eventModel.event == "EVENT_TIME_GAME_FINISH") {
            // The XX placeholder becomes 0. Without an activity there is no dialog and no logout
            // callback.
            getInstance().activity?.getString(R.string.antiaddiction_timeLeft)
                ?.replace("XX", "0")
                ?.hintDialog {
                    getInstance().clearLogin()
                    getInstance().callback?.logoutSucceed(LyType.NO_TIME)
                }
            // Reset even when no dialog was shown.
            showTimeDialog = false
        }
    }
}
