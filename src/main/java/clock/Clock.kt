package clock

/** The wall clock, in milliseconds. */
open class Clock {
    open fun now(): Long = System.currentTimeMillis()
}
