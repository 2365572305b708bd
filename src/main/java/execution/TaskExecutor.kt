package execution

/** Knows the tasks running now. */
interface TaskExecutor {
    /**
     * Entries may be null, so check each one before use.
     */
    fun getRunningTasks(): List<Any?>
}
