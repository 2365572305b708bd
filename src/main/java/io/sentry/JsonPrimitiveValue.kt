package io.sentry

/**
 * Reads the stream's next value: kind 0 a string, kind 1 a boolean.
 */
class JsonPrimitiveValue(private val stream: JsonObjectReader, private val kind: Int) : JsonNextValue {
    /**
     * Any kind other than 0 reads a boolean.
     */
    override fun read(): Any? = if (kind == 0) stream.nextString() else stream.nextBoolean()
}
