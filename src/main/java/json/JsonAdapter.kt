package json

import io.sentry.vendor.gson.stream.JsonReader
import io.sentry.vendor.gson.stream.JsonToken

/**
 * Decodes one JSON value of its type from the reader.
 */
abstract class JsonAdapter {
    /**
     * Must consume exactly one value, so a container can call it once per element and stay in
     * step.
     */
    abstract fun fromJson(reader: JsonReader): Any?

    /** Reads a JSON null and answers true, or answers false at any other token. */
    protected fun nextIsNull(reader: JsonReader): Boolean =
        (reader.peek() == JsonToken.NULL).also { if (it) reader.nextNull() }
}
