package events

/**
 * One named value of an event.
 */
data class EventAttribute(val value: String?, val name: String)
