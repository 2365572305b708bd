package job

import task.Task
import time.DateTimeRepository

/**
 * Starts a task on the executor's thread, stamped with the clock's time.
 */
class TaskRunner(
    private val task: Task,
    private val isManual: Boolean,
    private val dateTimeRepository: DateTimeRepository
) : Runnable {
    override fun run() {
        // The time is read when the task runs, not when it was queued.
        task.start(isManual, dateTimeRepository.currentTimeMillis())
    }
}
