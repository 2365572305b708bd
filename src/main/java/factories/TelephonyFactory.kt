package factories

import jobs.Job

/** Builds jobs from their config strings. */
class TelephonyFactory {
    /** A blank config names no job. */
    fun createJob(config: String, taskName: String): Job? = config.trim().ifEmpty { null }?.let { Job(it, taskName) }

    fun createCompositeJob(taskName: String, jobs: List<Job>): Job = Job(jobs.joinToString("+") { it.name }, taskName, jobs)
}
