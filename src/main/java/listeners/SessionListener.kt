package listeners

/** Hears a session's identifier and its timed events. */
interface SessionListener {
    /**
     * The identifier may be null, and callers have to handle that.
     */
    fun getIdentifier(): String?

    fun onEvent(key: String, value: Long)
}
