package io.sentry

import io.sentry.vendor.gson.stream.a_2

/**
 * The stream that RunningTasksDataSource.readValue reads: the token reader s, with its object
 * (i opens, p closes) and array (e opens, l closes) brackets.
 */
class z1_2(@JvmField val s: a_2) {
    fun i() = s.beginObject()

    fun p() = s.endObject()

    fun e() = s.beginArray()

    fun l() = s.endArray()
}
