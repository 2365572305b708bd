package schedule

/** How a task's runs are placed in time. */
enum class ScheduleType { ROLLING_WINDOW, FIXED_WINDOW, EVENT_BASED }
