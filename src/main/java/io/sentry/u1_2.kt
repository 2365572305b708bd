package io.sentry

/**
 * One entry of the readValue stack, with the value it stands for.
 */
interface u1_2 {
    fun getValue(): Any?
}
