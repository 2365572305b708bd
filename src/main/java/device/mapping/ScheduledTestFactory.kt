package device.mapping

/** A result mapper of the SDK, numbered by [kind]. */
class ScheduledTestFactory(val kind: Int)
