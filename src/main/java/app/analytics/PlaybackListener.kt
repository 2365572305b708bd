package app.analytics

import androidx.media3.common.FlagSet

/** Hears the player's events, one round at a time, with the flags of the events in it. */
interface PlaybackListener {
    /**
     * flags may be null, and implementations must accept that.
     */
    fun onEvents(flags: FlagSet?)
}
