package io.sentry

/**
 * A whole document that is a single value.
 */
class y1_2(private val value: Any?) : u1_2 {
    override fun getValue(): Any? = value
}
