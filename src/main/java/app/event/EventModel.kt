package app.event

/**
 * map and any are optional. Equality compares all three fields.
 */
data class EventModel(val event: String,val map: HashMap<String, String>? = null,val any: Any? = null) {
    val payload: Any?
        get() = any
}
