package app.events

import androidx.media3.common.FlagSet

/** Told when the player's listeners have all heard one round of events, with their flags. */
interface AnalyticsSink {
    /**
     * Both arguments are nullable; implementations must handle a null flag set.
     */
    fun onIterationFinished(o: Any?, flags: FlagSet?)
}
