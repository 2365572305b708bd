package settings

import android.content.Context
import android.content.pm.PackageManager
import app.datastore.SessionWorkLambda
import kotlin.coroutines.Continuation

/**
 * Whether sessions are collected: an override in the app's manifest wins over the cached settings.
 */
class SessionSettings(val localOverrides: LocalOverrideSettings, val remoteSettings: RemoteSettings) {
    /** Reads the cached settings anew from their store. */
    fun updateSettings(continuation: Continuation<Any?>): Any? =
        SessionWorkLambda(null, remoteSettings.cache, null, 3).invoke(null, continuation)
}

/** The sessions settings that the app's manifest meta-data gives. */
class LocalOverrideSettings(private val context: Context) {
    /**
     * Null when the manifest has no such key, so the cached setting decides.
     */
    fun sessionsEnabledOverride(): Boolean? {
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        // getBoolean would give false for a missing key, so presence is checked first.
        return if (metaData?.containsKey(SESSIONS_ENABLED) == true) metaData.getBoolean(SESSIONS_ENABLED) else null
    }

    companion object {
        const val SESSIONS_ENABLED = "firebase_sessions_enabled"
    }
}

/** The sessions settings kept in the settings cache. */
class RemoteSettings(val cache: CachedSettingsStore) {
    /**
     * Null until the cache has been filled.
     */
    fun sessionsEnabled(): Boolean? = cache.sessionsEnabled
}
