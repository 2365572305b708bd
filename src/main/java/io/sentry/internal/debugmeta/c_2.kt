package io.sentry.internal.debugmeta

import android.content.SharedPreferences

/** The SDK's key-value repository: J reads a string (or the default), P stores one. */
class c_2(private val preferences: SharedPreferences) {
    fun J(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun P(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
