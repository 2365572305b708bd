package mapper

import config.MeasurementConfig
import config.TaskItemConfig
import jobs.Job
import jobs.JobStore
import org.json.JSONObject
import sdk.core.SdkBase
import task.DataUsageLimits

/**
 * Reads one entry of the config's tasks array; an entry without a name is no task and maps to
 * null. The item takes the fallback measurement config and data usage limits.
 */
class TaskItemConfigMapper(@JvmField val services: SdkBase) {
    fun map(json: JSONObject, measurementConfig: MeasurementConfig, dataUsageLimits: DataUsageLimits): TaskItemConfig? {
        // getLong throws JSONException when id is missing, even for an entry the name check would
        // drop.
        val id = json.getLong("id")
        val name = json.optString("name")
        // optString gives an empty string for a missing name, so a missing name and an empty one
        // both map to null.
        if (name.isEmpty()) return null
        return TaskItemConfig(id, name, measurementConfig, dataUsageLimits)
    }

    val sdk: SdkBase get() = services

    /** The entry map reads back as the same item. */
    fun taskItemToJson(item: TaskItemConfig): JSONObject = JSONObject().put("id", item.id).put("name", item.name)

    /** The SDK's scheduled jobs; a caller holds it while it changes them. */
    fun jobRegistry(): JobStore = services.jobStore()

    /** Takes the jobs off the schedule; none runs here, so [interrupt] has none to stop. */
    fun cancelJobs(jobs: List<Job>, @Suppress("UNUSED_PARAMETER") interrupt: Boolean) {
        jobRegistry().jobs.removeAll(jobs.toSet())
    }

    /** Schedules the jobs after the scheduled ones; a job scheduled again moves to the end. */
    fun scheduleJobs(jobs: List<Job>) {
        with(jobRegistry().jobs) {
            // Removing first keeps each job only once; the set compares by equality, regardless of
            // order.
            removeAll(jobs.toSet())
            addAll(jobs)
        }
    }
}
