package io.sentry

/**
 * A property name waiting for its value.
 */
class JsonNameToken(@JvmField val a: String) : JsonStackToken {
    override fun getValue(): Any? = a
}
