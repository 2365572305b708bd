package config

import throughput.ThroughputTestConfig

/**
 * The download and upload test configurations of the throughput tests.
 */
data class ThroughputConfig(
    val downloadConfigs: MutableList<ThroughputTestConfig>,
    val uploadConfigs: MutableList<ThroughputTestConfig>
)
