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
    fun ly_login_coreCore2(eventModel: EventModel) = onEvent(eventModel)

    /**
     * Observers override onEvent or notify; by default onEvent goes on to notify.
     */
    fun onEvent(eventModel: EventModel) = notify(eventModel)

    fun notify(eventModel: EventModel) {}
}
