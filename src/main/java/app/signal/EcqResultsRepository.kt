package app.signal

/** The components registered so far, by type, that a component factory builds from. */
class EcqResultsRepository(private val components: Map<Class<*>, Any>) {
    /**
     * Lookup is by exact class; a subclass or interface key finds nothing and throws.
     */
    fun <T> get(type: Class<T>): T = type.cast(components[type] ?: throw IllegalArgumentException("No component $type"))
}
