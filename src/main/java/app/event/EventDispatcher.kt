/*
 * Holds observers in a synchronized Vector and delivers each event to them synchronously, in the
 * order they were added.
 */
package app.event

import java.util.Vector

abstract class EventDispatcher {

    @JvmField
    val observers: Vector<EventObserver?> = Vector<EventObserver?>()

    open fun dispatchEvent(eventModel: EventModel) {
        for (observer in observers) {
            observer!!.onEvent(eventModel)
        }
    }

    open fun addObserver(observer: EventObserver?) {
        observers.add(observer)
    }
}
