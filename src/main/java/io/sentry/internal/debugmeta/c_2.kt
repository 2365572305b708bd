package io.sentry.internal.debugmeta

import android.content.SharedPreferences

/**
 * Key-value repository over shared preferences: J reads a string, or the default when absent.
 */
class c_2(private val preferences: SharedPreferences) {
    fun J(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)
}
