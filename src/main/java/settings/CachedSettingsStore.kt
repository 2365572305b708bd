package settings

import preferences.EditablePreferences
import storage.PreferenceStore

/**
 * The settings read from their store, kept in memory.
 */
class CachedSettingsStore(val store: PreferenceStore) {
    /**
     * Volatile so a write on one thread shows in other threads' next read; null means not yet
     * read.
     */
    @Volatile
    var sessionsEnabled: Boolean? = null

    @Volatile
    var samplingRate: Double? = null

    companion object {
        /** Takes the cached values from the stored preferences. */
        fun updateConfigs(cache: CachedSettingsStore, preferences: EditablePreferences) {
            // A stored value of another type makes the cast throw; a missing key leaves null.
            cache.sessionsEnabled = preferences.preferencesMap[LocalOverrideSettings.SESSIONS_ENABLED] as Boolean?
            cache.samplingRate = preferences.preferencesMap["sampling_rate"] as Double?
        }
    }
}
