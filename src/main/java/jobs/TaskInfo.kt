package jobs

/** A job's entry in a task listing, grouped under its key and ordered by time. */
class TaskInfo(private val key: String, val time: Long) {
    /**
     * Jobs with equal keys fall in the same group.
     */
    fun groupKey(): String = key
}
