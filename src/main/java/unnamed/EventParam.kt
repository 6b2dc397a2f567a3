package unnamed

/**
 * One parameter of an analytics event.
 */
data class EventParam(val key: String, val value: String)
