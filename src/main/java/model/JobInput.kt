package model

import org.json.JSONObject

/**
 * One configured task, as JobCreator takes it: its schedule (mapped by ScheduleConfigMapper), job
 * strings, start and stop trigger names and settings.
 */
data class JobInput(
    val name: String,
    val label: String,
    val schedule: JSONObject,
    val jobs: List<String>,
    val triggers: List<String>,
    val stopTriggers: List<String>,
    val settings: Settings,
    val background: Boolean,
    val enabled: Boolean,
    val manual: Boolean,
    val endpoint: String,
    val tag: String,
    val requiresNetwork: Boolean,
    val properties: String,
    val priority: Int,
    val group: String,
    val continuous: Boolean
) {
    /**
     * Settings is a data class, so JobInput equality compares it field by field.
     */
    data class Settings(val startTime: Long, val endTime: Long, val options: String)
}
