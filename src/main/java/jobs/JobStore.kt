package jobs

import android.content.ContentValues
import gc.ResultDao
import ic.SqlDatabase

/**
 * The SDK's scheduled jobs, in the order they were scheduled; a task's jobs are found through its
 * entry in the scheduled-tasks table.
 */
class JobStore(private val dao: ResultDao, private val scheduledTasks: SqlDatabase) {
    @JvmField val jobs = ArrayList<Job>()

    /**
     * A copy, so later changes to jobs do not show in it.
     */
    fun allJobs(): List<Job> = ArrayList(jobs)

    /** The scheduled jobs of the task listed under [taskId]; none when no task is. */
    fun jobsFor(taskId: Long): List<Job> {
        // Jobs are matched by task name, so the jobs of every task with that name are returned.
        val name = (dao.findById(scheduledTasks, taskId) as ContentValues?)?.getAsString("name") ?: return emptyList()
        return jobs.filter { it.taskName == name }
    }
}
