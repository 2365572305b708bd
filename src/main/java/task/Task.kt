package task

/**
 * A measurement task: its work runs once per start, and an interrupt marks the run as cut off.
 */
class Task(@JvmField val id: String, private val work: Runnable) {
    @Volatile
    var state = TaskState.READY
        private set

    @Volatile
    var lastStartMs = -1L
        private set

    @Volatile
    var lastStartManual = false
        private set

    fun start(isManual: Boolean, timeMs: Long) {
        // Both are written before STARTED, so a thread that reads STARTED also sees this start's
        // details.
        lastStartManual = isManual
        lastStartMs = timeMs
        state = TaskState.STARTED
        try {
            work.run()
        } finally {
            // An interrupt during the run keeps INTERRUPTED instead of FINISHED; this also runs
            // when work throws.
            if (state == TaskState.STARTED) state = TaskState.FINISHED
        }
    }

    fun interrupt(force: Boolean) {
        state = TaskState.INTERRUPTED
    }

    fun describe(): String = "Task(id=$id, state=$state)"
}
