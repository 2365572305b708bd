package task

/** Where a task is in its run. */
enum class TaskState { READY, STARTED, FINISHED, INTERRUPTED }
