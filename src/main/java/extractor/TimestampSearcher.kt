package extractor

/** Finds the byte position of a target time in a stream, one peeked range at a time. */
interface TimestampSearcher {
    /**
     * The target timeUs is in microseconds; the result's type tells found, before, after or none.
     */
    fun search(input: InputSource, timeUs: Long): SearchResult

    fun onSeekFinished()
}
