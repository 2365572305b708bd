package kf

/** The results the map shows: all of them, the best or the worst; value is what pref_map_filter stores. */
enum class ResultFilter(@JvmField val value: Int) {
    /**
     * start matches these numbers against the saved preference; an unknown number reads back as
     * ALL.
     */
    ALL(0),
    BEST(1),
    WORST(2)
}
