/*
 * On EVENT_TIME_DIALOG, shows the time-left hint and clears isShowTimeDialog, even when no
 * activity is set.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.utils.hintDialog

class ShowTimeDialog:EventObserver {
    override fun onEvent(eventModel: EventModel) {
        when(eventModel.event) {
            "EVENT_TIME_DIALOG" -> {
                LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLeft)?.let {
                    // tips is divided by 60 as an integer, e.g. 1500 becomes 25; a null tips puts
                    // "null" into the text.
                    hintDialog(it.replace("XX", (tips?.div(60)).toString()), {})
                }
                isShowTimeDialog = false
            }
        }
    }
}
