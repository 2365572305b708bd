/*
 * A job_results row as read back: its id, job name and time.
 */
package results

data class NetworkResult(val id: Long, val name: String, val time: Long)
