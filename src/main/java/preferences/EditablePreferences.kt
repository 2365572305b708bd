package preferences

/**
 * Stored preferences by key; they may be changed only while mutable.
 */
class EditablePreferences(val preferencesMap: MutableMap<String, Any?>, val mutable: Boolean) : b1.StoredPreferences(preferencesMap) {
    operator fun set(key: String, value: Any?) {
        // Setting a key on a frozen instance throws IllegalStateException.
        check(mutable) { "Stored preferences can no longer be changed" }
        preferencesMap[key] = value
    }

    /**
     * Equality ignores mutable, so equal maps compare equal whether frozen or not.
     */
    override fun equals(other: Any?) = other is EditablePreferences && other.preferencesMap == preferencesMap

    override fun hashCode() = preferencesMap.hashCode()
}
