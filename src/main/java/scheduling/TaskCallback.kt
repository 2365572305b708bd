package scheduling

import android.content.ContentValues
import app.jobs.scheduling.JobCreator
import app.trigger.TriggerCategory
import app.triggers.TaskRepository
import device.mapping.DeviceMapper
import gc.ResultDao
import ic.SqlDatabase
import org.json.JSONArray
import org.json.JSONObject
import tasks.Task

/**
 * The task scheduler: keeps the configured tasks in [savedTasks] (read back through
 * [repository]) and lists each scheduled one in [scheduledTasks], the table the crash reporter
 * collects.
 */
class TaskCallback(
    private val dao: ResultDao,
    private val savedTasks: SqlDatabase,
    private val scheduledTasks: SqlDatabase,
    taskFactory: JobCreator
) {
    /** Held while the saved tasks are read and reconciled. */
    val lock = Any()
    /**
     * Reads saved_tasks rows back as tasks; row() writes them in the layout it reads.
     */
    val repository = TaskRepository(dao, DeviceMapper(taskFactory), savedTasks)

    /** Saved tasks that the configured ones no longer name are deleted and unscheduled. */
    fun syncTasks(tasks: List<Task>, saved: List<Task>) {
        // Tasks are matched by name only, so a renamed task counts as removed.
        val names = tasks.map { it.name }
        // With no saved tasks nothing is deleted.
        for (task in saved) {
            if (task.name !in names) {
                // Both tables lose the name, so no scheduled entry outlives its saved task.
                dao.deleteWhere(savedTasks, "name = ?", listOf(task.name))
                dao.deleteWhere(scheduledTasks, "name = ?", listOf(task.name))
            }
        }
    }

    /** The configured task, carrying on the saved one's schedule (its next time and run count). */
    fun mergeTasks(task: Task, saved: Task): Task = task.copy(schedule = saved.schedule)

    /**
     * Lists the task as scheduled in place of its earlier entry; with [save], its saved row is
     * replaced too. Every task here starts from the schedule, whatever [category].
     */
    fun scheduleTask(task: Task, save: Boolean, @Suppress("UNUSED_PARAMETER") category: TriggerCategory) {
        // Without save only the scheduled entry changes; the saved row keeps its earlier schedule.
        if (save) {
            dao.deleteWhere(savedTasks, "name = ?", listOf(task.name))
            dao.insertRow(savedTasks, row(task))
        }
        // Matching by name or id removes a stale entry after a rename or a new id, so the insert
        // leaves one row for this name and id.
        dao.deleteWhere(scheduledTasks, "name = ? OR id = ?", listOf(task.name, task.id))
        dao.insertRow(scheduledTasks, ContentValues().apply {
            put("id", task.id)
            put("name", task.name)
            put("time", task.schedule.time)
            put("run_index", task.schedule.index)
        })
    }

    /** A new task is saved and scheduled. */
    fun registerTask(task: Task) = scheduleTask(task, true, TriggerCategory.SCHEDULE_PRECONFIGURED_TASK_TRIGGER)

    /** The task's JobInput as DeviceMapper reads it back: one column a field, lists as JSON text. */
    private fun row(task: Task) = ContentValues().apply {
        put("name", task.name)
        put("label", task.label)
        // Stored as a JSON object; time 1000 and index 2 give time 1000 and index 2 as its two
        // keys.
        put("schedule", JSONObject().put("time", task.schedule.time).put("index", task.schedule.index).toString())
        // A composite job is saved as the bracketed array TaskQueue combines again.
        put("jobs", JSONArray(task.jobs.map { job -> if (job.jobs.isEmpty()) job.name else JSONArray(job.jobs.map { it.name }).toString() }).toString())
        put("triggers", JSONArray(task.triggers.map { it.name }).toString())
        put("stop_triggers", JSONArray(task.stopTriggers.map { it.name }).toString())
        put("start_time", task.startTime)
        put("end_time", task.endTime)
        put("options", task.options)
        put("background", task.background)
        put("enabled", task.enabled)
        put("manual", task.manual)
        put("endpoint", task.endpoint)
        put("tag", task.tag)
        put("requires_network", task.requiresNetwork)
        put("properties", task.properties)
        put("priority", task.priority)
        put("group_name", task.group)
        put("continuous", task.continuous)
    }
}
