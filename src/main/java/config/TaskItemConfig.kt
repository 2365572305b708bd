package config

import task.DataUsageLimits

/**
 * One entry of the config's tasks array.
 */
data class TaskItemConfig(
    val id: Long,
    val name: String,
    val measurementConfig: MeasurementConfig,
    val dataUsageLimits: DataUsageLimits
)
