package io.sentry.internal.debugmeta

import android.content.SharedPreferences
import app.db.LegacyDatabaseAccess
import app.db.RowSerializer
import gc.ResultDao

/**
 * The SDK's key-value repository: J reads a string (or the default), P stores one. Built on the
 * legacy database instead, it reads the legacy SDK's settings.
 */
class KeyValueRepository(private val preferences: SharedPreferences?) {
    /** The SDK's DAO, the lock that writes of the migration flag take. */
    @JvmField var s: ResultDao? = null
    private var legacyDatabase: LegacyDatabaseAccess? = null
    private var serializer: RowSerializer? = null

    constructor(legacyDatabase: LegacyDatabaseAccess, serializer: RowSerializer) : this(null) {
        this.legacyDatabase = legacyDatabase
        this.serializer = serializer
    }

    fun J(key: String, defaultValue: String?): String? = preferences!!.getString(key, defaultValue)

    fun P(key: String, value: String) {
        preferences!!.edit().putString(key, value).apply()
    }

    /** Whether the flag stored under key reads "true". */
    fun G(key: String): Boolean = java.lang.Boolean.parseBoolean(J(key, null))

    fun O(key: String, value: Long) {
        preferences!!.edit().putLong(key, value).apply()
    }

    /** The legacy settings table, by key. */
    fun settings(): Map<String, String?> = legacyDatabase!!.rows("settings").associate { serializer!!.setting(it) }
}
