package device.mapping

/** A network mapper of the SDK, numbered by [kind]. */
class NetworkChecker(val kind: Int)
