package app.event

/**
 * map and payload are optional. Equality compares all three fields.
 */
data class EventModel(val event: String,val map: HashMap<String, String>? = null,val payload: Any? = null)
