package channels;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * SEGMENT_SIZE cells of a channel, number segmentId in the channel's chain of segments.
 */
public final class ChannelSegment {
    public final long segmentId;
    final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(ChannelConstants.SEGMENT_SIZE);
    private volatile ChannelSegment prev;
    private ChannelSegment next;

    ChannelSegment(long segmentId, ChannelSegment prev) {
        this.segmentId = segmentId;
        this.prev = prev;
    }

    /**
     * Synchronized so that racing callers share one next segment and the ids stay consecutive.
     */
    synchronized ChannelSegment nextOrCreate() {
        if (next == null) {
            next = new ChannelSegment(segmentId + 1, this);
        }
        return next;
    }

    synchronized ChannelSegment nextOrNull() {
        return next;
    }

    /** Lets the segments before this one go, once no receiver needs them. */
    public void cleanPrev() {
        // Only the backward link is cut; next still leads forward.
        prev = null;
    }
}
