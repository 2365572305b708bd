package tasks

import schedule.JobParameters

/** A task of the SDK: its id, name and when it runs next. */
data class Task(val id: Long, val name: String, val schedule: JobParameters)
