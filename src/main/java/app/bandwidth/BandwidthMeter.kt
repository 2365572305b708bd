package app.bandwidth

import android.content.Context
import android.os.Handler
import h2.PlayerEventTask
import h2.State
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bandwidth estimate of the player and its sampling state, for the network type it was made
 * on. initialBitrateEstimates gives the starting estimate per network type.
 */
class BandwidthMeter(
    val context: Context?,
    private val initialBitrateEstimates: Map<Int, Long>,
    val resetOnTypeChange: Boolean,
) {
    /**
     * Starts at 0, the unknown type. A type with no estimate gets the unknown type's, and with
     * neither the estimate is 1,000,000.
     */
    var networkType = 0
    var country: String? = null
    var bitrateEstimate = 0L
    var lastReportedEstimate = 0L
    var streamCount = 0
    var sampleStartMs = 0L
    var sampleBytes = 0L
    var totalBytes = 0L
    var totalElapsedMs = 0L
    val percentile = SlidingPercentile()
    val events = BandwidthEvents()

    /** The estimate for the network type, else for an unknown type (0), else 1 Mbit/s. */
    fun initialBitrateEstimate(networkType: Int): Long =
        initialBitrateEstimates[networkType] ?: initialBitrateEstimates[0] ?: 1_000_000L
}

/** The bandwidth listeners, each told of a sample on its own handler's thread. */
class BandwidthEvents {
    /**
     * Copy-on-write, so listeners can be added while a sample is being handed out.
     */
    val listeners = CopyOnWriteArrayList<State>()

    fun addListener(handler: Handler, listener: State.Listener) {
        // A listener added twice is kept twice and told twice.
        listeners.add(State(handler, listener))
    }

    fun notifySample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
        for (state in listeners) {
            // Posted, not called, so each listener runs later on its handler's thread with the
            // values as of now.
            state.handler.post(PlayerEventTask(state, elapsedMs, bytesTransferred, bitrateEstimate, 0))
        }
    }
}

/** The weighted samples that the bitrate estimate is a percentile of. */
class SlidingPercentile {
    val samples = ArrayList<Any>()
    var sortOrder = -1
    var nextSampleIndex = 0
    var totalWeight = 0
}
