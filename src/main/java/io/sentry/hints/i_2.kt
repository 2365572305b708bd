package io.sentry.hints

/**
 * Kind 21 is the fallback stack trace trimmer: a trace over 1024 frames keeps its first and its
 * last 512 frames.
 */
class i_2(@JvmField val kind: Int) {
    fun j(trace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (trace.size <= 1024) return trace
        return trace.copyOfRange(0, 512) + trace.copyOfRange(trace.size - 512, trace.size)
    }
}
