package userdata

/** The keys set for a session, in the order they were first put. */
class KeyValueStore {
    private val keys = LinkedHashSet<String>()

    /** False when the key was already there, so nothing changed. */
    @Synchronized
    fun put(key: String): Boolean = keys.add(key)

    /**
     * A copy, so callers can iterate while other threads put keys.
     */
    @Synchronized
    fun keys(): List<String> = keys.toList()
}
