package app.triggers

import android.content.SharedPreferences

/** The installation's stored facts, such as when the app was last seen in the foreground. */
class InstallationInfoRepository(@JvmField val preferences: PreferencesRepository)

/** The SDK's preferences, read and written by key; a missing long reads as the default given. */
class PreferencesRepository(private val prefs: SharedPreferences) {
    /**
     * contains is checked first because getLong needs a non-null default; a stored 0 reads as 0,
     * not as the default.
     */
    fun getLong(key: String, default: Long?): Long? = if (prefs.contains(key)) prefs.getLong(key, 0L) else default

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
