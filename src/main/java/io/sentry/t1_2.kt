package io.sentry

/**
 * Reads the next JSON value when asked.
 */
fun interface t1_2 {
    fun h(): Any?
}
