package androidx.emoji2.text

/** A listener holder: the listener and its key; both are cleared when it is replaced. */
class ListenerHolder(@JvmField var listener: Any?, @JvmField var key: Any?)
