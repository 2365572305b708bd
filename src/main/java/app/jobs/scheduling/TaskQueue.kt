/*
 * Turns a task's job strings into Job objects through the job factory. It keeps input order and
 * drops any entry that yields no job.
 */
package app.jobs.scheduling

import app.util.BundleHelper
import factories.TelephonyFactory
import jobs.Job
import jobs.JobIdFactory
import org.json.JSONArray
import org.json.JSONException

class TaskQueue(
    val jobFactory: TelephonyFactory,
    @Suppress("UNUSED_PARAMETER") jobIdFactory: JobIdFactory
) {

    fun createJobs(name: String, jobs: List<String>): ArrayList<Job> {
        // Presized to the input count, though the result can end up shorter.
        val result = ArrayList<Job>(jobs.size)
        for (j in jobs) {
            // Entries in bracket form hold a JSON array of job configs that are combined into one job.
            val job: Job? = if (j.startsWith("[")) {
                try {
                    val arr = JSONArray(j)
                    val unpacked = BundleHelper.jsonArrayToStrings(arr)
                    val jobs2 = unpacked.mapNotNull { jobFactory.createJob(it, name) }
                    when {
                        jobs2.isEmpty() -> null
                        jobs2.size == 1 -> jobs2.first()
                        else -> jobFactory.createCompositeJob(name, jobs2)
                    }
                } catch (e: JSONException) {
                    e.message
                    null
                }
            } else {
                jobFactory.createJob(j, name)
            }

            if (job != null) {
                result.add(job)
            }
        }
        return result
    }
}
