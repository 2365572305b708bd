package androidx.activity

/** Holds a location listener's current holder (s); a later registration may replace it. */
class p_2(@JvmField var s: Any?) {
    fun b(): androidx.emoji2.text.g_2 = s as androidx.emoji2.text.g_2
}
