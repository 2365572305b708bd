package io.sentry

/**
 * A property name waiting for its value.
 */
class JsonNameToken(@JvmField val name: String) : JsonStackToken {
    /**
     * This is only the name; the property's value comes from the next token.
     */
    override fun getValue(): Any? = name
}
