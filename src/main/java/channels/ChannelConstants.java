package channels;

/**
 * The cell size of a channel segment and the answers of MessageChannel.updateCell besides an
 * element: SUSPEND (the waiter was installed), SUSPEND_NO_WAITER (no element yet, none given),
 * FAILED (the cell can hold no element).
 */
public final class ChannelConstants {
    /**
     * index / 32 picks the segment and index % 32 the cell, so index 70 is cell 6 of segment 2.
     */
    public static final int SEGMENT_SIZE = 32;
    public static final Object SUSPEND = new Object();
    public static final Object SUSPEND_NO_WAITER = new Object();
    public static final Object FAILED = new Object();
    /**
     * Markers are compared by identity; TAKEN, which marks a used cell, stays inside the package.
     */
    static final Object TAKEN = new Object();

    private ChannelConstants() {
    }
}
