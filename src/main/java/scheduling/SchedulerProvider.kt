package scheduling

import java.util.concurrent.Executor

/**
 * Makes the transport's Scheduler, running on the given executor.
 */
class SchedulerProvider(private val executor: Executor) {
    /**
     * Each call builds a new Scheduler, all sharing the one executor.
     */
    fun get(): Any = Scheduler(executor)
}
