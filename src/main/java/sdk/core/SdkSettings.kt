package sdk.core

import android.content.SharedPreferences
import io.sentry.internal.debugmeta.KeyValueRepository

/**
 * The SDK's own switches in its preferences: whether it runs at all, and whether the user's
 * contribution data is to be deleted (contribution turned off).
 */
class SdkSettings(private val preferences: SharedPreferences) {
    /**
     * A missing key counts as enabled.
     */
    val enabled: Boolean get() = preferences.getBoolean("sdk_enabled", true)

    /**
     * A missing key means contribution is on, so nothing is deleted.
     */
    fun shouldDeleteContribution(): Boolean = !preferences.getBoolean("contribution_enabled", true)
}

/** The API key the app gave the SDK, from its key-value store; null when none was given. */
class KeyProvider(private val keyValueStore: KeyValueRepository) {
    fun apiKey(): String? = keyValueStore.getString("api_key", null)
}
