package io.sentry.internal.debugmeta

import android.content.SharedPreferences
import app.db.LegacyDatabaseAccess
import app.db.RowSerializer
import gc.ResultDao

/**
 * The SDK's key-value repository: getString reads a string (or the default), putString stores
 * one. Built on the legacy database instead, it reads the legacy SDK's settings.
 */
class KeyValueRepository(private val preferences: SharedPreferences?) {
    /** The SDK's DAO, the lock that writes of the migration flag take. */
    @JvmField var dao: ResultDao? = null
    private var legacyDatabase: LegacyDatabaseAccess? = null
    private var serializer: RowSerializer? = null

    /**
     * When built this way preferences is null, so getString, putString and putLong throw
     * NullPointerException.
     */
    constructor(legacyDatabase: LegacyDatabaseAccess, serializer: RowSerializer) : this(null) {
        this.legacyDatabase = legacyDatabase
        this.serializer = serializer
    }

    /**
     * A missing key gives defaultValue, which may be null.
     */
    fun getString(key: String, defaultValue: String?): String? = preferences!!.getString(key, defaultValue)

    fun putString(key: String, value: String) {
        // apply writes to disk in the background, and the value can be read back at once.
        preferences!!.edit().putString(key, value).apply()
    }

    /** Whether the flag stored under key reads "true". */
    fun getBoolean(key: String): Boolean = java.lang.Boolean.parseBoolean(getString(key, null))

    fun putLong(key: String, value: Long) {
        preferences!!.edit().putLong(key, value).apply()
    }

    /** The legacy settings table, by key. */
    fun settings(): Map<String, String?> = legacyDatabase!!.rows("settings").associate { serializer!!.setting(it) }
}
