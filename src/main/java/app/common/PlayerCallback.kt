package app.common

/** An event delivered to one player listener. */
interface PlayerCallback {
    /**
     * o may be null, and its type depends on the event.
     */
    fun invoke(o: Any?)
}
