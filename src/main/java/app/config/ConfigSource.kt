package app.config

/**
 * The SDK config's parts that the radio checks read.
 */
class ConfigSource(@JvmField val carrierConfig: Any)
