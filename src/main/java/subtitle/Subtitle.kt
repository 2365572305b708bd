package subtitle

import cue.Cue

/**
 * A subtitle: the times at which its cues change, and the cues shown at a time.
 */
interface Subtitle {
    /**
     * The result indexes the event times read through getEventTime.
     */
    fun getNextEventTimeIndex(timeUs: Long): Int

    fun getEventTimeCount(): Int

    fun getEventTime(index: Int): Long

    fun getCues(timeUs: Long): List<Cue>
}
