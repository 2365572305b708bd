package io.sentry

/**
 * A JSON object being read: its properties so far, in order.
 */
class JsonObjectToken : JsonStackToken {
    /**
     * LinkedHashMap keeps the properties in the order they were read.
     */
    @JvmField
    val properties = LinkedHashMap<String, Any?>()

    override fun getValue(): Any? = properties
}
