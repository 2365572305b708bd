package app.livecheck

/**
 * Tells whether a stream URL is a live stream.
 */
interface LiveChecker {
    /**
     * True only when the stream at url is live; any other stream gives false.
     */
    fun isLiveStream(url: String): Boolean
}
