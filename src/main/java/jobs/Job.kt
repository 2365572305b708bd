package jobs

/** A job of a task: named by its config string; a composite job runs its [jobs] together. */
data class Job(val name: String, val taskName: String, val jobs: List<Job> = emptyList())
