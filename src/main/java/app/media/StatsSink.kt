package app.media

/** Collects playback stats; intervalElapsed asks it to report them. */
class StatsSink {
    /**
     * Volatile, so a flag set on one thread is seen by the reading thread.
     */
    @Volatile
    var intervalElapsed = false
}
