package io.sentry

import io.sentry.vendor.gson.stream.JsonTokenReader

/**
 * The stream that RunningTasksDataSource.readValue reads: the token reader s, with its object
 * (i opens, p closes) and array (e opens, l closes) brackets.
 */
class JsonTokenStream(@JvmField val s: JsonTokenReader) {
    fun i() = s.beginObject()

    fun p() = s.endObject()

    fun e() = s.beginArray()

    fun l() = s.endArray()
}
