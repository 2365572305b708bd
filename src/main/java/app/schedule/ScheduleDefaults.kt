package app.schedule

/** The per-job data limits, in bytes by job name, that a config falls back to: none. */
object ScheduleDefaults {
    /**
     * An empty map, so no job has a default limit.
     */
    val defaultJobData: Map<String, Long> = emptyMap()
}
