package config

/** The HTTP head latency test's endpoints, in the order they are tested. */
class HttpHeadLatencyConfig(@JvmField val endpoints: List<Any?>)
