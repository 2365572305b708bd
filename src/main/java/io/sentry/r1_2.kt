package io.sentry

/**
 * Kind 0 is the value of a JSON null, whose token the caller has already read.
 */
class r1_2(private val kind: Int) : t1_2 {
    override fun h(): Any? = null
}
