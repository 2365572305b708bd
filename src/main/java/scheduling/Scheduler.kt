package scheduling

import java.util.concurrent.Executor

/**
 * Schedules the sending of stored events on its executor.
 */
class Scheduler(@JvmField val executor: Executor)
