/*
 * Builds Task objects from a JobInput. It turns the input's schedule, job strings and trigger
 * lists into runtime objects, then hands them to the Task constructor along with the shared
 * repositories held in its fields. Each dependency sits in a field typed Any, and createJob casts
 * every slot back to the type the first constructor takes, so the slots must hold those types
 * whenever a job is created. create builds a minimal JobInput from a config item and then replaces
 * the generated id with the item's own.
 */
package app.jobs.scheduling

import android.content.Context
import android.telephony.TelephonyManager
import com.google.android.gms.internal.measurement.n4_2
import config.ConfigSource
import config.TaskItemConfig
import connection.ConnectionRepository
import detection.NetworkDetectorFactory
import device.mapping.ScheduleConfigMapper
import events.EventRecorderFactory
import factories.TelephonyFactory
import io.sentry.hints.i_2
import jobs.JobIdFactory
import model.JobInput
import app.dispatch.TrafficStatTagger
import app.network.NetworkStateRepository
import okhttp3.a0_2
import org.json.JSONObject
import permissions.PermissionChecker
import recording.EventRecorder
import app.triggers.LocationRepository
import repository.PrivacyRepository
import repository.TaskStatsRepository
import schedule.JobParameters
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import sdk.core.TutThreadFactory
import stats.NetworkStatsCollectorFactory
import storage.DataRepository
import tasks.Task
import time.DateTimeRepository
import video.VideoResourceGetterFactory
import java.util.concurrent.ThreadFactory

/**
 * Fields are typed Any so that both constructors can fill the same seventeen slots with values of
 * unrelated types.
 */
@Suppress("LongParameterList")
class JobCreator {
    // The video test constructor stores its dependencies in these same slots.
    val dateTimeRepository: Any
    val triggerFactory: Any
    val jobResultRepository: Any
    val scheduleConfigMapper: Any
    val sharedJobDataRepository: Any
    /**
     * Nullable because the second constructor may store a null TelephonyManager in this slot.
     */
    val privacyRepository: Any?
    val systemStatus: Any
    val taskNetworkStatsCollectorFactory: Any
    val taskStatsRepository: Any
    val configRepository: Any
    val locationRepository: Any
    val connectionRepository: Any
    val ecqResultsRepository: Any
    val eventRecorderFactory: Any
    val jobIdFactory: Any
    val continuousNetworkDetectorFactory: Any
    val jobsMapper: Any

    /**
     * Stores each argument in the field of the same name, with exactly the types that createJob
     * later casts these fields to.
     */
    constructor(
        dateTimeRepository: DateTimeRepository,
        triggerFactory: TelephonyFactory,
        jobResultRepository: a0_2,
        scheduleConfigMapper: ScheduleConfigMapper,
        sharedJobDataRepository: DataRepository,
        privacyRepository: PrivacyRepository,
        systemStatus: DataRepository,
        taskNetworkStatsCollectorFactory: NetworkStatsCollectorFactory,
        taskStatsRepository: TaskStatsRepository,
        configRepository: ConfigSource,
        locationRepository: LocationRepository,
        connectionRepository: ConnectionRepository,
        ecqResultsRepository: DataRepository,
        eventRecorderFactory: EventRecorderFactory,
        jobIdFactory: JobIdFactory,
        continuousNetworkDetectorFactory: NetworkDetectorFactory,
        jobsMapper: TaskQueue
    ) {
        this.dateTimeRepository = dateTimeRepository
        this.triggerFactory = triggerFactory
        this.jobResultRepository = jobResultRepository
        this.scheduleConfigMapper = scheduleConfigMapper
        this.sharedJobDataRepository = sharedJobDataRepository
        this.privacyRepository = privacyRepository
        this.systemStatus = systemStatus
        this.taskNetworkStatsCollectorFactory = taskNetworkStatsCollectorFactory
        this.taskStatsRepository = taskStatsRepository
        this.configRepository = configRepository
        this.locationRepository = locationRepository
        this.connectionRepository = connectionRepository
        this.ecqResultsRepository = ecqResultsRepository
        this.eventRecorderFactory = eventRecorderFactory
        this.jobIdFactory = jobIdFactory
        this.continuousNetworkDetectorFactory = continuousNetworkDetectorFactory
        this.jobsMapper = jobsMapper
    }

    constructor(
        context: Context,
        permissionChecker: PermissionChecker,
        uploadProviderFactory: DataRepository,
        videoResourceGetterFactory: VideoResourceGetterFactory,
        networkStateRepository: NetworkStateRepository,
        telephonyManager: TelephonyManager?,
        deviceSdk: DeviceSdkInfo,
        systemClockCompat: DateTimeRepository,
        trafficStatTagger: TrafficStatTagger,
        parentApplication: AppInfo,
        threadFactory: ThreadFactory,
        tutThreadFactory: TutThreadFactory,
        handlerThreadFactory: n4_2,
        media3VideoPlayerFactory: VideoResourceGetterFactory,
        media3VideoListenerFactory: EventRecorderFactory,
        media3EventListenerFactory: i_2,
        media3DefaultHttpDataSourceFactoryProvider: DateTimeRepository
    ) {
        // Assignment here goes by position rather than by name: the context lands in
        // dateTimeRepository, the permission checker in triggerFactory, and so on down the list,
        // so each field holds a value unrelated to its name.
        dateTimeRepository = context
        triggerFactory = permissionChecker
        jobResultRepository = uploadProviderFactory
        scheduleConfigMapper = videoResourceGetterFactory
        sharedJobDataRepository = networkStateRepository
        privacyRepository = telephonyManager
        systemStatus = deviceSdk
        taskNetworkStatsCollectorFactory = systemClockCompat
        taskStatsRepository = trafficStatTagger
        configRepository = parentApplication
        locationRepository = threadFactory
        connectionRepository = tutThreadFactory
        ecqResultsRepository = handlerThreadFactory
        eventRecorderFactory = media3VideoPlayerFactory
        jobIdFactory = media3VideoListenerFactory
        continuousNetworkDetectorFactory = media3EventListenerFactory
        jobsMapper = media3DefaultHttpDataSourceFactoryProvider
    }

    /**
     * Derives the id from the clock and the name, and builds the schedule, jobs and triggers
     * through the stored mapper and factories. It also gives the Task a fresh event recorder and
     * network detector of its own, so no two tasks share those two objects.
     */
    fun createJob(input: JobInput): Task {
        val offset = input.name.hashCode().toLong()
        // Example: hashCode is signed, so a name hashing to -5 made at 1000 ms gives id 995, while
        // one hashing to 97 at the same instant gives 1097; two inputs with the same name in the
        // same millisecond get the same id.
        val id = System.currentTimeMillis() + offset
        // The schedule mapper is called through the Mapper interface, and its result is cast to
        // JobParameters.
        val schedule = (scheduleConfigMapper as Mapper).map(input.schedule) as JobParameters
        // Job strings that the factory cannot turn into a job are dropped, so this list may be
        // shorter than input.jobs.
        val jobs = (jobsMapper as TaskQueue).createJobs(input.name, input.jobs)
        val factory = triggerFactory as TelephonyFactory
        // Start and stop triggers come from the same factory, so both lists are read in one config
        // format.
        val triggers = factory.createTriggers(input.triggers)
        val stopTriggers = factory.createTriggers(input.stopTriggers)
        val settings = input.settings
        // Each task gets its own recorder rather than one shared through the fields.
        val eventRecorder = EventRecorder(6)
        val networkDetector = (continuousNetworkDetectorFactory as NetworkDetectorFactory).createDetector()
        // Arguments are positional, so their order must match the Task constructor; the
        // repositories cast from the fields are the same instances for every task this creator
        // builds.
        return Task(
            id,
            input.name,
            input.label,
            triggers,
            stopTriggers,
            schedule,
            jobs,
            jobResultRepository as a0_2,
            sharedJobDataRepository as DataRepository,
            privacyRepository as PrivacyRepository,
            taskNetworkStatsCollectorFactory as NetworkStatsCollectorFactory,
            systemStatus as DataRepository,
            taskStatsRepository as TaskStatsRepository,
            configRepository as ConfigSource,
            locationRepository as LocationRepository,
            input.background,
            input.enabled,
            input.manual,
            input.endpoint,
            input.tag,
            settings.startTime,
            settings.endTime,
            settings.options,
            input.requiresNetwork,
            input.properties,
            input.priority,
            input.group,
            connectionRepository as ConnectionRepository,
            ecqResultsRepository as DataRepository,
            eventRecorder,
            dateTimeRepository as DateTimeRepository,
            input.continuous,
            jobIdFactory as JobIdFactory,
            networkDetector,
            268599296
        )
    }

    /**
     * Builds the task a config item names, under the item's id: its name is its one job, run on
     * the first schedule, enabled and without triggers.
     */
    fun create(item: TaskItemConfig): Task = createJob(
        JobInput(
            item.name, item.name, JSONObject(), listOf(item.name), emptyList(), emptyList(), JobInput.Settings(0, 0, ""),
            false, true, false, "", "", true, "", 0, "", false
        )
    ).copy(id = item.id)
}
