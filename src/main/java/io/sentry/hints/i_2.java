package io.sentry.hints;

/**
 * One class for several small jobs of the merged library code; kind picks the job. Kind 6 is the
 * wall-time clock handed to the event uploader.
 */
public class i_2 {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }
}
