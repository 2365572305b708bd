package io.sentry.vendor.gson.stream

import java.io.Reader

/**
 * The JSON token reader under RunningTasksDataSource.readValue: i0 peeks at the next token, e0
 * reads a null, c0 reads a property name.
 */
class JsonTokenReader(input: Reader) : JsonReader(input) {
    fun i0(): JsonToken = peek()

    fun e0() = nextNull()

    fun c0(): String = nextName()
}
