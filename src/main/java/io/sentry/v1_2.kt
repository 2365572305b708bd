package io.sentry

/**
 * A JSON array being read: its items so far.
 */
class v1_2 : u1_2 {
    @JvmField
    val a = ArrayList<Any?>()

    override fun getValue(): Any? = a
}
