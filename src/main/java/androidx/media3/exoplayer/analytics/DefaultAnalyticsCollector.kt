package androidx.media3.exoplayer.analytics

import androidx.media3.common.util.Clock
import androidx.media3.common.FlagSet
import app.analytics.PlaybackListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player's analytics collector: hands the player's events on to its listeners until released.
 */
class DefaultAnalyticsCollector(val clock: Clock? = null) {
    interface Listener {
        fun onAudioUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}

        fun onPlayerReleased() {}
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a dispatch. That dispatch
     * still uses the old list.
     */
    val listeners = CopyOnWriteArrayList<Listener>()

    fun onAudioUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        listeners.forEach { it.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs) }
    }

    companion object {
        /** Releases the collector: its listeners hear it once, then are dropped. */
        @JvmStatic
        fun R(collector: DefaultAnalyticsCollector) {
            collector.listeners.forEach { it.onPlayerReleased() }
            // Cleared only after the notice, so every listener hears the release before it is
            // dropped.
            collector.listeners.clear()
        }

        /** Hands one finished round of events, by their flags, to a playback listener. */
        @JvmStatic
        fun p0(listener: PlaybackListener, flags: FlagSet?) = listener.onEvents(flags)
    }
}
