package io.sentry

/**
 * Reads the stream's next value: kind 0 a string, kind 1 a boolean.
 */
class q1_2(private val stream: z1_2, private val kind: Int) : t1_2 {
    override fun h(): Any? = if (kind == 0) stream.s.nextString() else stream.s.nextBoolean()
}
