package app.triggers

import android.content.SharedPreferences

/** The user's privacy choices, as the SDK keeps them. */
class EventBus(private val preferences: SharedPreferences) {
    /**
     * Nothing stored counts as no consent.
     */
    fun hasConsent(): Boolean = preferences.getBoolean("data_consent", false)
}
