/*
 * A scheduled_tasks row: id, name, next run time and run_index.
 */
package results

data class TaskResult(val id: Long, val name: String, val time: Long, val index: Int)
