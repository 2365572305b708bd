/*
 * Track ids stay unset until generateNewId is first called, and checkInitialized fails while they
 * are unset.
 */
package sectionreader

/**
 * Hands out track ids from firstTrackId on, trackIdIncrement apart.
 */
class TrackIdGenerator(private val firstTrackId: Int, private val trackIdIncrement: Int) {
    @JvmField
    var trackId = ID_UNSET

    fun generateNewId() {
        // With first 1 and increment 256, ids run 1, 257, 513.
        trackId = if (trackId == ID_UNSET) firstTrackId else trackId + trackIdIncrement
    }

    fun checkInitialized() {
        check(trackId != ID_UNSET) { "generateNewId() must be called before retrieving ids." }
    }

    private companion object {
        const val ID_UNSET = Int.MIN_VALUE
    }
}
