package app.event

/**
 * Called synchronously on the thread that dispatches the event.
 */
interface EventObserver {
    /**
     * Receives an event dispatched by [EventDispatcher].
     *
     * @param eventModel the dispatched event
     */
    fun ly_login_coreCore2(eventModel: EventModel)
}
