package tasks

import app.triggers.LocationRepository
import app.trigger.TriggerState
import config.ConfigSource
import connection.ConnectionRepository
import detection.NetworkDetector
import jobs.Job
import jobs.JobIdFactory
import okhttp3.a0_2
import recording.EventRecorder
import repository.PrivacyRepository
import repository.TaskStatsRepository
import schedule.JobParameters
import stats.NetworkStatsCollectorFactory
import storage.DataRepository
import time.DateTimeRepository

/**
 * A task built by JobCreator: what runs ([jobs], then [followUpJobs]), when ([schedule], triggers)
 * and with what.
 */
data class Task(
    val id: Long,
    val name: String,
    val label: String,
    val triggers: List<TriggerState>,
    val stopTriggers: List<TriggerState>,
    val schedule: JobParameters,
    val jobs: List<Job>,
    val jobResultRepository: a0_2,
    val sharedJobDataRepository: DataRepository,
    val privacyRepository: PrivacyRepository,
    val taskNetworkStatsCollectorFactory: NetworkStatsCollectorFactory,
    val systemStatus: DataRepository,
    val taskStatsRepository: TaskStatsRepository,
    val configRepository: ConfigSource,
    val locationRepository: LocationRepository,
    val background: Boolean,
    val enabled: Boolean,
    val manual: Boolean,
    val endpoint: String,
    val tag: String,
    val startTime: Long,
    val endTime: Long,
    val options: String,
    val requiresNetwork: Boolean,
    val properties: String,
    val priority: Int,
    val group: String,
    val connectionRepository: ConnectionRepository,
    val ecqResultsRepository: DataRepository,
    val eventRecorder: EventRecorder,
    val dateTimeRepository: DateTimeRepository,
    val continuous: Boolean,
    val jobIdFactory: JobIdFactory,
    val networkDetector: NetworkDetector,
    val flags: Int,
    /** Jobs run after the task's own jobs; JobCreator's inputs name none. */
    val followUpJobs: List<Job> = emptyList()
) {
    /** The task in short, for logs. */
    fun describe(): String = "Task(id=$id, name=$name)"
}
