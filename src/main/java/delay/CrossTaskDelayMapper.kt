/*
 * Maps a cross-task delay to and from JSON keyed task_id and delay_ms.
 */
package delay

import config.CrossTaskDelay
import org.json.JSONObject

/**
 * Reads and writes one entry of task_config.cross_task_delays.
 */
class CrossTaskDelayMapper {
    /**
     * getLong throws JSONException if a key is absent or non-numeric.
     */
    fun map(json: JSONObject): CrossTaskDelay = CrossTaskDelay(json.getLong("task_id"), json.getLong("delay_ms"))

    fun toJson(delay: CrossTaskDelay): JSONObject = JSONObject().put("task_id", delay.taskId).put("delay_ms", delay.delayMs)
}
