package schedule

/**
 * When a task runs.
 */
data class Schedule(val type: ScheduleType)
