package app.mediautil

import cue.Cue

/**
 * Takes cues from a parser: the cues shown together, from startTimeUs for durationUs.
 */
fun interface Receiver {
    /**
     * Times are in microseconds; durationUs applies to every cue in the list.
     */
    fun accept(cues: List<Cue>, startTimeUs: Long, durationUs: Long)
}
