package config

/** The SDK config, as far as the service state mapping reads it. */
class SdkConfig(@JvmField val serviceStateConfig: ServiceStateConfig)

/**
 * Every level is non-null, so the 5G settings are reached without null checks.
 */
class ServiceStateConfig(@JvmField val fiveG: FiveGConfig)

class FiveGConfig(@JvmField val settings: FiveGSettings)

/** Which sources beside the service state itself may give the 5G fields. */
class FiveGSettings(@JvmField val useDisplayInfo: Boolean, @JvmField val usePhysicalChannels: Boolean)
