package delay

import config.CrossTaskDelay
import org.json.JSONObject

/**
 * Reads one entry of task_config.cross_task_delays.
 */
class CrossTaskDelayMapper {
    fun map(json: JSONObject): CrossTaskDelay = CrossTaskDelay(json.getLong("task_id"), json.getLong("delay_ms"))
}
