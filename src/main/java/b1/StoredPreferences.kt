package b1

/**
 * Stored preferences: get reads the value under a key, null when none is stored.
 */
open class StoredPreferences(private val values: Map<String, Any?>) {
    /**
     * Returns null both for a missing key and for a key stored as null.
     */
    fun get(key: String): Any? = values[key]
}
