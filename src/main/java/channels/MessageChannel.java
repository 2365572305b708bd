package channels;

import coroutines.Waiter;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * An unbounded channel: each send and each receive claims the next index of its own counter, and
 * the two meet in that index's cell of the chain of segments. A receiver that comes first leaves a
 * waiter in the cell, which the sender resumes with its element.
 */
public class MessageChannel {
    /**
     * Bit 62 of senders flags a closed channel; the lower bits count sends, and the sign bit stays
     * clear.
     */
    private static final long CLOSED = 1L << 62;

    public static final AtomicLongFieldUpdater<MessageChannel> sendersState =
            AtomicLongFieldUpdater.newUpdater(MessageChannel.class, "senders");
    public static final AtomicLongFieldUpdater<MessageChannel> receiversCounter =
            AtomicLongFieldUpdater.newUpdater(MessageChannel.class, "receivers");
    public static final AtomicReferenceFieldUpdater<MessageChannel, Object> receiveSegmentRef =
            AtomicReferenceFieldUpdater.newUpdater(MessageChannel.class, Object.class, "receiveSegment");
    public static final AtomicReferenceFieldUpdater<MessageChannel, Object> closeCause =
            AtomicReferenceFieldUpdater.newUpdater(MessageChannel.class, Object.class, "cause");

    private volatile long senders;
    private volatile long receivers;
    private volatile Object receiveSegment;
    private volatile Object cause;
    /**
     * Guarded by synchronized (this).
     */
    private ChannelSegment sendSegment;

    public MessageChannel() {
        sendSegment = new ChannelSegment(0, null);
        receiveSegment = sendSegment;
    }

    /** How many elements were sent. */
    public long sendersCount() {
        return senders & ~CLOSED;
    }

    /** Closed, and for a receiver also emptied: every element sent has been received. */
    public boolean isClosed(boolean forReceive, long state) {
        // With 5 sent and 3 received, a closed channel counts as closed for senders but not yet
        // for receivers.
        return (state & CLOSED) != 0 && (!forReceive || receivers >= (state & ~CLOSED));
    }

    public void send(Object element) {
        long index;
        do {
            index = senders;
            // The closed check and the claim are one compare-and-set, so no index is claimed after
            // close sets the bit.
            if ((index & CLOSED) != 0) {
                throw new ChannelClosedException("Channel was closed");
            }
        } while (!sendersState.compareAndSet(this, index, index + 1));
        ChannelSegment segment;
        synchronized (this) {
            sendSegment = segment = walk(sendSegment, index / ChannelConstants.SEGMENT_SIZE);
        }
        int cell = (int) (index % ChannelConstants.SEGMENT_SIZE);
        while (true) {
            Object current = segment.cells.get(cell);
            // The receiver came first. Marking the cell TAKEN before resuming keeps close from
            // resuming the same waiter.
            if (current instanceof Waiter) {
                if (segment.cells.compareAndSet(cell, current, ChannelConstants.TAKEN)) {
                    ((Waiter) current).resumeValue(element, null);
                    return;
                }
            } else if (segment.cells.compareAndSet(cell, null, element)) {
                return;
            }
        }
    }

    /** Closes the channel; receivers waiting for elements that will not come fail with the cause. */
    public void close(Throwable throwable) {
        // The first cause wins; later closes keep it.
        closeCause.compareAndSet(this, null, throwable);
        long state;
        do {
            state = senders;
        } while (!sendersState.compareAndSet(this, state, state | CLOSED));
        // A close without a cause fails waiters with ChannelClosedException.
        Throwable failure = throwable != null ? throwable : new ChannelClosedException("Channel was closed");
        for (ChannelSegment segment = (ChannelSegment) receiveSegment; segment != null; segment = segment.nextOrNull()) {
            for (int cell = 0; cell < ChannelConstants.SEGMENT_SIZE; cell++) {
                Object current = segment.cells.get(cell);
                if (current instanceof Waiter && segment.cells.compareAndSet(cell, current, ChannelConstants.TAKEN)) {
                    ((Waiter) current).resumeFailure(failure);
                }
            }
        }
    }

    /** The segment with the given id, from start on; receivers move on to it. */
    public ChannelSegment findSegment(long id, ChannelSegment start) {
        ChannelSegment found = walk(start, id);
        Object current = receiveSegment;
        // receiveSegment only moves forward; a failed compare-and-set means another receiver moved
        // it.
        if (((ChannelSegment) current).segmentId < found.segmentId) {
            receiveSegmentRef.compareAndSet(this, current, found);
        }
        return found;
    }

    private static ChannelSegment walk(ChannelSegment start, long id) {
        ChannelSegment segment = start;
        // Creates missing segments on the way, so the result is never null.
        while (segment.segmentId < id) {
            segment = segment.nextOrCreate();
        }
        return segment;
    }

    /**
     * A receive of index (a sender that has claimed it stores its element at once, so an empty cell
     * below the senders' count is read again) in the cell: the element if it is there, else SUSPEND with the waiter
     * installed, SUSPEND_NO_WAITER without one, or FAILED for a cell already used.
     */
    public Object updateCell(ChannelSegment segment, int cell, long index, Object waiter) {
        while (true) {
            Object current = segment.cells.get(cell);
            if (current == ChannelConstants.TAKEN || current instanceof Waiter) {
                return ChannelConstants.FAILED;
            }
            if (current != null) {
                // Swapped to TAKEN so the element is handed out only once.
                if (segment.cells.compareAndSet(cell, current, ChannelConstants.TAKEN)) {
                    return current;
                }
            } else if (index >= sendersCount()) {
                if (waiter == null) {
                    return ChannelConstants.SUSPEND_NO_WAITER;
                }
                // On failure a sender stored meanwhile, and the next pass takes its element.
                if (segment.cells.compareAndSet(cell, null, waiter)) {
                    return ChannelConstants.SUSPEND;
                }
            }
        }
    }
}
