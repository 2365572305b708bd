package app.core

/**
 * Whether location is switched on in the device settings.
 */
data class LocationEnabledState(val enabled: Boolean)
