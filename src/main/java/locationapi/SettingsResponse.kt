package locationapi

/**
 * The answer to a location settings check; states is null when the check could not read them.
 */
class SettingsResponse(@JvmField val result: Result) {
    class Result(@JvmField val states: States?)

    /**
     * Read these only after checking that states is not null.
     */
    class States(@JvmField val gpsUsable: Boolean, @JvmField val networkUsable: Boolean)
}
