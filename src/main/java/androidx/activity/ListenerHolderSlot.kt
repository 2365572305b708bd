package androidx.activity

/** Holds a location listener's current holder (s); a later registration may replace it. */
class ListenerHolderSlot(@JvmField var s: Any?) {
    fun b(): androidx.emoji2.text.ListenerHolder = s as androidx.emoji2.text.ListenerHolder
}
