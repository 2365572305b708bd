package loading

/** A fallback chosen for a failed load: how long to exclude it, which type, and its reason. */
data class RetryDecision(val exclusionMs: Long, val type: Int, val reason: Int)
