package schedule

/** When a task runs next ([time]) and how many runs came before ([index]). */
data class JobParameters(val time: Long, val index: Int)
