/*
 * Converts scheduling data into output forms, with kind picking both the expected input type and
 * the conversion. Each branch casts data to its own type, so an input of another type throws
 * ClassCastException.
 */
package app.jobs.scheduling

import assistant.AssistantResult
import jobs.TaskInfo
import model.JobResult
import model.ResultGroup
import org.json.JSONArray
import org.json.JSONObject
import results.NetworkResult
import results.TaskResult
import sorting.SortComparator
import tasks.Task

class TaskInfoMapper(val kind: Int) : Mapper {

    override fun map(data: Any): Any = when (kind) {
        0 -> {
            // Groups entries with a non-empty key; group order follows the HashMap.
            val groups = HashMap<String, ArrayList<TaskInfo>>()
            for (info in data as List<TaskInfo>) {
                val key = info.groupKey()
                if (key.length > 0) {
                    val group = groups[key]?.apply { add(info) } ?: arrayListOf(info)
                    groups[key] = group
                }
            }
            groups.keys.map { key ->
                val group = groups[key]
                ResultGroup(
                    key,
                    group?.sortedWith(SortComparator(11)) ?: emptyList()
                )
            }
        }
        1 -> with(data as AssistantResult) {
            JSONObject().apply {
                val results = JSONArray()
                entities.forEach { results.put(it.toJson()) }
                put("assistant_results", results)
                put("assistant_entity_id", entityId)
                put("assistant_duration_in_millis", durationInMillis)
            }
        }
        2 -> with(data as NetworkResult) {
            // Network results get index -1, while task results carry their schedule's time and
            // index.
            JobResult(id, "result", name, time, -1)
        }
        3 -> with(data as Task) {
            JobResult(id, "result", name, schedule.time, schedule.index)
        }
        else -> with(data as TaskResult) {
            JobResult(id, "", name, time, index)
        }
    }
}
