package extractor

/**
 * Receives what an extractor finds: one TrackOutput for each track id.
 */
interface ExtractorOutput {
    /**
     * Each track id gets its own TrackOutput; type gives the track's kind.
     */
    fun track(id: Int, type: Int): TrackOutput
}
