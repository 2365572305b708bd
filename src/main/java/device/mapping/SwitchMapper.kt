package device.mapping

/** A result mapper of the SDK, numbered by [kind]. */
class SwitchMapper(val kind: Int)
