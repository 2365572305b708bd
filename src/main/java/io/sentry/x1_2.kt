package io.sentry

/**
 * A property name waiting for its value.
 */
class x1_2(@JvmField val a: String) : u1_2 {
    override fun getValue(): Any? = a
}
