package app.jobs.scheduling

/** Wraps a result mapper; each constructor gives its own [kind]: 0 plain, 1 (Byte), 2 (Char). */
class ResultMapperWrapper private constructor(val mapper: Any, val kind: Int) {
    constructor(mapper: Any) : this(mapper, 0)
    /**
     * Only the marker's type matters: it selects this constructor, so any Byte gives kind 1.
     */
    constructor(mapper: Any, @Suppress("UNUSED_PARAMETER") marker: Byte) : this(mapper, 1)
    constructor(mapper: Any, @Suppress("UNUSED_PARAMETER") marker: Char) : this(mapper, 2)
}

/** Wraps the mapper of a latency-style result. */
class LatencyMapperWrapper(val mapper: Any)

/** The mapper of the daily result. */
class DailyResultMapper
