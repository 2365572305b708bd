package io.sentry

/**
 * A whole document that is a single value.
 */
class JsonRootToken(private val value: Any?) : JsonStackToken {
    /**
     * Returns the value it was built with, unchanged.
     */
    override fun getValue(): Any? = value
}
