package trace

/** Cuts a stack trace down to a size that a crash report can carry. */
interface StackTraceTrimmer {
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
