package throughput

/**
 * One throughput test: the server URL it downloads from or uploads to.
 */
data class ThroughputTestConfig(val url: String)
