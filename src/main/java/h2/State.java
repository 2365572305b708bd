package h2;

import android.os.Handler;

/**
 * A bandwidth listener with the handler whose thread its events are delivered on.
 */
public final class State {
    public interface Listener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);
    }

    /**
     * Post each sample to this handler so that the listener's code runs on its thread.
     */
    public final Handler handler;
    public final Listener listener;

    public State(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
