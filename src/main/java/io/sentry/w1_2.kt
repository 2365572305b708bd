package io.sentry

/**
 * A JSON object being read: its properties so far, in order.
 */
class w1_2 : u1_2 {
    @JvmField
    val a = LinkedHashMap<String, Any?>()

    override fun getValue(): Any? = a
}
