package config

/**
 * Whether location is on (enabled: some provider is usable), and which providers are usable.
 */
data class LocationSettings(val enabled: Boolean, val gpsUsable: Boolean, val networkUsable: Boolean)
