package channels;

/** Thrown when a closed channel is sent to, or received from once it is empty. */
public class ChannelClosedException extends IllegalStateException {
    /**
     * It is an IllegalStateException, so handlers that catch that also catch this.
     */
    public ChannelClosedException(String message) {
        super(message);
    }
}
