package com.google.android.gms.internal.measurement

/**
 * A value holder of a linked list: c is the value, s the next holder.
 */
class n4_2 {
    @JvmField
    var c: Any? = null

    @JvmField
    var s: Any? = null
}
