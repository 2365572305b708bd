package mapper

import config.MeasurementConfig
import config.TaskItemConfig
import org.json.JSONObject
import sdk.core.SdkBase
import task.DataUsageLimits

/**
 * Reads one entry of the config's tasks array; an entry without a name is no task and maps to
 * null. The item takes the fallback measurement config and data usage limits.
 */
class TaskItemConfigMapper(@JvmField val services: SdkBase) {
    fun map(json: JSONObject, measurementConfig: MeasurementConfig, dataUsageLimits: DataUsageLimits): TaskItemConfig? {
        val id = json.getLong("id")
        val name = json.optString("name")
        if (name.isEmpty()) return null
        return TaskItemConfig(id, name, measurementConfig, dataUsageLimits)
    }

    val sdk: SdkBase get() = services

    /** The entry map reads back as the same item. */
    fun taskItemToJson(item: TaskItemConfig): JSONObject = JSONObject().put("id", item.id).put("name", item.name)
}
