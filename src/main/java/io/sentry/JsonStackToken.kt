package io.sentry

/**
 * One entry of the readValue stack, with the value it stands for.
 */
interface JsonStackToken {
    /**
     * Null is a valid result and stands for a JSON null.
     */
    fun getValue(): Any?
}
