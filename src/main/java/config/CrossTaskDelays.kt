package config

/**
 * The delays kept between tasks; empty when the config names none.
 */
data class CrossTaskDelays(val items: List<CrossTaskDelay> = emptyList()) {
    /**
     * Gives the same list as items, not a copy.
     */
    val crossTaskDelays: List<CrossTaskDelay> get() = items
}

/**
 * How long, in milliseconds, other tasks wait after the task with taskId ran.
 */
data class CrossTaskDelay(val taskId: Long, val delayMs: Long)
