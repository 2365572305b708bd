package factories

import app.trigger.TriggerState
import app.trigger.TriggerTypeLookup
import jobs.Job

/** Builds jobs from their config strings, and triggers from their names. */
class TelephonyFactory {
    /** A blank config names no job. */
    fun createJob(config: String, taskName: String): Job? = config.trim().ifEmpty { null }?.let { Job(it, taskName) }

    /**
     * The name joins the child names with "+": jobs "a" and "b" give "a+b", and no jobs give "".
     */
    fun createCompositeJob(taskName: String, jobs: List<Job>): Job = Job(jobs.joinToString("+") { it.name }, taskName, jobs)

    /** Names that are no trigger state are left out. */
    fun createTriggers(names: List<String>): List<TriggerState> = names.mapNotNull { TriggerTypeLookup.fromName(it) }
}
