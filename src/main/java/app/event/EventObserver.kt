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
    fun onEvent(eventModel: EventModel)
}
