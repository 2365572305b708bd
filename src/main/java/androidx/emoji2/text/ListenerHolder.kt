package androidx.emoji2.text

/** A listener holder: a is the listener, b its key; both are cleared when it is replaced. */
class ListenerHolder(@JvmField var a: Any?, @JvmField var b: Any?)
