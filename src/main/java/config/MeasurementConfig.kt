package config

/**
 * The measurement settings a task item runs with; items without their own take the fallback.
 * interval is how often, in milliseconds, the config is fetched again.
 */
class MeasurementConfig(@JvmField val interval: Long = 86_400_000L, @JvmField val settings: MeasurementSettings = MeasurementSettings())

/** The devices, by model name, that run no measurement. */
class MeasurementSettings(@JvmField val excludedDevices: List<String> = emptyList())
