package task

/**
 * Runs tasks in the background, and stops or cancels them by id.
 */
interface TaskExecutor {
    /**
     * Returns without waiting; the task itself runs in the background.
     */
    fun execute(task: Task, isManual: Boolean)

    fun stop(task: Task)

    fun cancel(task: Task)
}
