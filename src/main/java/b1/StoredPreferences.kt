package b1

/**
 * Stored preferences: a reads the value under a key, null when none is stored.
 */
open class StoredPreferences(private val values: Map<String, Any?>) {
    fun a(key: String): Any? = values[key]
}
