/*
 * Runs on the retry timer thread and reissues the event; the observer moves it to the main thread.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import java.util.TimerTask

/**
 * 重试校验实名的任务
 */
class RetryVerifyTask(private val observer: QuestRealNameObserver, private val eventModel: EventModel) : TimerTask() {
    override fun run() {
        observer.onEvent(eventModel)
    }
}
