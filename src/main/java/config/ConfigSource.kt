package config

import remoteconfig.CarrierConfigReader

class ConfigSource {
    /** Reads the remote config in force. */
    @JvmField var reader: CarrierConfigReader? = null
}
