package androidx.activity

/** Holds a location listener's current holder; a later registration may replace it. */
class ListenerHolderSlot(@JvmField var current: Any?) {
    /**
     * Fails when current is null or not a ListenerHolder, so call it only once a holder is set.
     */
    fun holder(): androidx.emoji2.text.ListenerHolder = current as androidx.emoji2.text.ListenerHolder
}
