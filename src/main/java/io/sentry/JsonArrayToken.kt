package io.sentry

/**
 * A JSON array being read: its items so far.
 */
class JsonArrayToken : JsonStackToken {
    /**
     * Items are added in order; getValue returns this same live list.
     */
    @JvmField
    val items = ArrayList<Any?>()

    override fun getValue(): Any? = items
}
