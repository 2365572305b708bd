package stacktrace

/** Shortens a stack trace. */
interface StackTraceFilter {
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
