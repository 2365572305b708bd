package io.sentry

/**
 * Reads the next JSON value when asked.
 */
fun interface JsonNextValue {
    /**
     * A fun interface, so a lambda can serve as a reader; null stands for JSON null.
     */
    fun read(): Any?
}
