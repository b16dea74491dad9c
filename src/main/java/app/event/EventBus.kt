/*
 * Singleton dispatcher that records each posted event in events before passing it to every
 * observer.
 */
package app.event

object EventBus : EventDispatcher() {

    val instance: EventBus
        get() = this

    @JvmField
    val events: ArrayList<EventModel> = ArrayList<EventModel>()

    fun postEvent(eventModel: EventModel) {
        events.add(eventModel)
        super.dispatchEvent(eventModel)
    }
}
