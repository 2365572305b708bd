package time

/** A clock of the SDK, chosen by [kind]. */
class DateTimeRepository(val kind: Int)
