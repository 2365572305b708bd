package app.media

/** Counts the time since the owner's sink was last told that a stats interval elapsed. */
class StatsTracker(val owner: Owner) {
    class Owner(val sink: Any)

    /**
     * Zero at construction, as if the sink had just been told.
     */
    var elapsedSinceReset = 0L
}
