package app.event

object EventBus : EventDispatcher() {

    @get:JvmName("instance")
    val instance: EventBus
        get() = this

    fun getInstance(): EventBus = this

    @JvmField
    val events: ArrayList<EventModel> = ArrayList<EventModel>()

    /**
     * The event is stored before observers run, so they already find it in events.
     */
    fun postEvent(eventModel: EventModel) {
        events.add(eventModel)
        super.dispatchEvent(eventModel)
    }
}
