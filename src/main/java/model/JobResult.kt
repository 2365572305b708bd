package model

/** One listed entry: a task or result with the section it is listed under. */
data class JobResult(val id: Long, val section: String, val name: String, val time: Long, val index: Int)
