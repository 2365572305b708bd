package results

import settings.Task

/** Builds finished tasks. */
object TaskResults {
    /**
     * Wraps the value as a successful Task, one holding no exception.
     */
    @JvmStatic
    fun completed(value: Any?): Task = Task(value, null)
}
