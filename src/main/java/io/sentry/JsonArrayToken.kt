package io.sentry

/**
 * A JSON array being read: its items so far.
 */
class JsonArrayToken : JsonStackToken {
    @JvmField
    val a = ArrayList<Any?>()

    override fun getValue(): Any? = a
}
