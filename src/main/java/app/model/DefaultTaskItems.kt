package app.model

import config.MeasurementConfig
import config.TaskItemConfig
import task.DataUsageLimits

/** The task items every config runs, unless it configures an item with the same id. */
object DefaultTaskItems {
    /**
     * One item, id 0, named default, with default settings and limits.
     */
    val items: List<TaskItemConfig> = listOf(TaskItemConfig(0L, "default", MeasurementConfig(), DataUsageLimits()))

    val tasks: List<TaskItemConfig> get() = items
}
