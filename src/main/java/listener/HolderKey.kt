package listener

/** Identifies a registered listener by the listener object and its type name. */
data class HolderKey(@JvmField val listener: Any, @JvmField val type: String)
