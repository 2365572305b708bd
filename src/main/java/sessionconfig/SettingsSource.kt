package sessionconfig

/** A source of session settings that can be reset. */
interface SettingsSource {
    fun onReset()
}
