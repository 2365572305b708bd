package task

/**
 * The data usage limits a task item runs under; items without their own take the fallback. 0 bytes
 * means no limit.
 */
class DataUsageLimits(
    @JvmField val limitBytes: Long = 0L,
    @JvmField val periodMs: Long = 0L,
    @JvmField val jobLimits: Map<String, Long> = emptyMap()
)
