package taskawait

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Waits for a pending task's result, at most the given time.
 */
object TaskAwait {
    /**
     * Throws TimeoutException when the time runs out and ExecutionException when the task failed.
     */
    @JvmStatic
    fun await(task: Future<*>, timeout: Long, unit: TimeUnit): Any? = task.get(timeout, unit)
}
