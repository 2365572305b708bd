package io.sentry

/**
 * Kind 0 is the value of a JSON null, whose token the caller has already read.
 */
class JsonNullValue(private val kind: Int) : JsonNextValue {
    /**
     * Nothing is read from the stream, since the null token was already consumed.
     */
    override fun read(): Any? = null
}
