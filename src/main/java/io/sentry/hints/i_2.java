package io.sentry.hints;

/**
 * One class for several small jobs of the merged library code; kind picks the job. Kind 6 is the
 * wall-time clock handed to the event uploader. Kind 21 is the fallback stack trace trimmer.
 */
public class i_2 {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    /** A trace over 1024 frames keeps its first and its last 512 frames. */
    public StackTraceElement[] j(StackTraceElement[] trace) {
        // A trace of 1024 frames or fewer is returned as it is, without a copy.
        if (trace.length <= 1024) {
            return trace;
        }
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(trace, 0, trimmed, 0, 512);
        // For example, 2000 frames keep frames 0–511, then frames 1488–1999.
        System.arraycopy(trace, trace.length - 512, trimmed, 512, 512);
        return trimmed;
    }
}
