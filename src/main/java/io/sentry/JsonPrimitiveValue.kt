package io.sentry

/**
 * Reads the stream's next value: kind 0 a string, kind 1 a boolean.
 */
class JsonPrimitiveValue(private val stream: JsonTokenStream, private val kind: Int) : JsonNextValue {
    override fun h(): Any? = if (kind == 0) stream.s.nextString() else stream.s.nextBoolean()
}
