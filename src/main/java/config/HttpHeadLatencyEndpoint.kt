package config

/** One endpoint of the HTTP head latency test: the URL asked with HEAD and its timeout. */
class HttpHeadLatencyEndpoint(@JvmField val url: String, @JvmField val timeoutMs: Long)
