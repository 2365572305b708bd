package subtitle

import collect.ReadOnlyList
import text.Cue

/**
 * Subtitle cues kept in time order, answering what shows at a time and when that changes.
 */
interface CueTimeline {
    fun addCue(cue: Cue, timeUs: Long): Boolean

    fun getCuesAt(timeUs: Long): ReadOnlyList<*>

    fun discardCuesBefore(timeUs: Long)

    fun getPreviousEventTime(timeUs: Long): Long

    /**
     * The next time after timeUs at which the cues shown change.
     */
    fun nextTimeAfter(timeUs: Long): Long

    fun clear()
}
