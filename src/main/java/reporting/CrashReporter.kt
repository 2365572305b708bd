/*
 * Gathers several separate jobs behind one class whose seven untyped fields hold different objects
 * depending on the constructor used. The jobs are error reporting to Sentry with permission and
 * visibility tags, frame-rate tracking per activity, reading of remote config updates with a
 * delayed refetch, installation entry building, task listing, key updates and Uploader creation.
 * Each method casts the fields back to the types one constructor stored, so it works only on an
 * instance built by that constructor. Reporting calls pass the exclusion check first, then refresh
 * the scope tags, then capture.
 */
package reporting

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import androidx.core.app.FrameMetricsAggregator
import androidx.emoji2.text.x_2
import backend.BackendLookup
import time.DateTimeRepository
import configerrors.ClientException
import configerrors.DispatchTask
import configerrors.ErrorCode
import configerrors.ServerException
import configupdates.ConfigFetchHandler
import configupdates.ConfigUpdateListener
import configupdates.RetryFetchTask
import gc.ResultDao
import io.sentry.android.core.LoadClass
import app.excluded.ExcludedDeviceStore
import execution.TaskExecutor
import factory.ValueFactory
import files.FileLocation
import app.triggers.InstallationInfoRepository
import installations.InstallationEntry
import installations.RegistrationStatus
import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.util.AndroidThreadChecker
import io.sentry.util.AutoClosableReentrantLock
import io.sentry.util.LazyEvaluator
import app.jobs.scheduling.Mapper
import metadata.KeysMap
import model.JobResult
import org.json.JSONException
import org.json.JSONObject
import permissions.PermissionChecker
import provider.ValueProvider
import query.TaskQuery
import tasks.Task
import results.NetworkResult
import results.TaskResult
import secrets.Secrets
import signin.SignInDefaults
import sorting.SortComparator
import storage.EventStorage
import storage.MetricsStorage
import sync.WorkGuard
import upload.Uploader
import userdata.EntryList
import userdata.FileStore
import userdata.KeyValueStore
import util.TaskQueries
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.Collections
import java.util.Objects
import java.util.Random
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class CrashReporter : ValueFactory {
    /**
     * The meaning of every field changes with the constructor: secrets, for example, holds a
     * Secrets, a SentryAndroidOptions, a worker, a mapper or a RegistrationStatus. A method
     * reading a field with the wrong type fails with ClassCastException on first use.
     */
    @JvmField var context: Any? = null
    @JvmField var secrets: Any? = null
    @JvmField var exclusions: Any? = null
    @JvmField var permissionChecker: Any? = null
    @JvmField var installationInfoRepository: Any? = null
    @JvmField var excludedDevices: Any? = null
    @JvmField var excludedBuilds: Any? = null

    /**
     * A null set is treated as empty. context keeps an unmodifiable view of the caller's set, so
     * later changes to that set show through, while secrets keeps an unmodifiable copy taken here.
     * The two names go into permissionChecker and installationInfoRepository.
     */
    constructor(set: Set<Any?>?, primaryName: String?, secondaryName: String?) {
        val set1: Set<Any?> = if (set == null) {
            Collections.EMPTY_SET as Set<Any?>
        } else {
            Collections.unmodifiableSet(set)
        }
        this.context = set1
        val map = Collections.EMPTY_MAP as Map<Any?, Any?>
        this.exclusions = map
        this.permissionChecker = primaryName
        this.installationInfoRepository = secondaryName
        this.excludedDevices = SignInDefaults.DEFAULT
        val copy = HashSet<Any?>(set1)
        // the extra map is always empty; any value in it would be of an unsupported type
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw ClassCastException()
        }
        this.secrets = Collections.unmodifiableSet(copy)
    }

    /**
     * Reporting setup: the two hard-coded lists feed isReportingEnabled.
     * installationInfoRepository stays lazy, so the repository is resolved only when
     * setPermissionAndVisibilityTags first reads its value.
     */
    constructor(
        context: Context,
        secrets: Secrets,
        deviceReportingExclusionRepository: ExcludedDeviceStore,
        permissionChecker: PermissionChecker,
        installationInfoRepository: Lazy<Any>
    ) {
        this.context = context
        this.secrets = secrets
        this.exclusions = deviceReportingExclusionRepository
        this.permissionChecker = permissionChecker
        this.installationInfoRepository = installationInfoRepository

        // Compared with both Build.MANUFACTURER and Build.MODEL, together with the list from the
        // exclusion store.
        this.excludedDevices = listOf(
            "VONTAR", "SHV44"
        )
        // Compared only with Build.ID.
        this.excludedBuilds = listOf(
            "RPIS31.Q2-42-25-3", "RKQ1.210303.002", "RPXS31.Q2-58-17-7-3",
            "RZCS31.Q2-57-12-14", "RPLS31.Q2-63-10-2-9"
        )
    }

    /**
     * Frame tracking setup: the lock guards startFrameTracking, and excludedBuilds checks once
     * whether FrameMetricsAggregator can be loaded. context creates the aggregator on first use,
     * and the main-looper handler lets runSafelyOnUiThread post work from other threads.
     */
    constructor(runtimeInfo: LoadClass, options: SentryAndroidOptions) {
        val handler = Handler(Looper.getMainLooper())
        this.exclusions = ConcurrentHashMap<Any, Any>()
        // Weak keys let an activity's frame snapshot drop out once nothing else refers to the
        // activity.
        this.permissionChecker = WeakHashMap<Activity?, io.sentry.android.core.FrameCounts>()
        this.excludedDevices = AutoClosableReentrantLock()
        val logger: ILogger = options.logger
        this.excludedBuilds = LazyEvaluator {
            runtimeInfo.isClassAvailable("androidx.core.app.FrameMetricsAggregator", logger)
        }
        this.context = LazyEvaluator { FrameMetricsAggregator() }
        this.secrets = options
        this.installationInfoRepository = handler
    }

    /**
     * Key store setup: both KeysMap instances point back to this reporter, and updateKey uses the
     * one built with true. excludedBuilds starts with a null reference and a false mark.
     */
    constructor(id: String, fileLocation: FileLocation, worker: x_2) {
        this.permissionChecker = KeysMap(this, false)
        this.installationInfoRepository = KeysMap(this, true)
        this.excludedDevices = EntryList()
        this.excludedBuilds = AtomicMarkableReference<Any?>(null, false)
        this.exclusions = id
        this.context = FileStore(fileLocation)
        this.secrets = worker
    }

    /**
     * Leaves every field null, which is the state build starts from; setRegistrationStatus fills
     * secrets.
     */
    constructor()

    /**
     * Task listing setup for collectTasks: the DAO goes in context, the three mappers in secrets,
     * exclusions and permissionChecker, the running-task source in installationInfoRepository, and
     * the two queries in excludedDevices and excludedBuilds.
     */
    constructor(
        dataSource: ResultDao,
        runningTaskMapper: Mapper,
        scheduledTaskMapper: Mapper,
        scheduleEntryMapper: Mapper,
        runningTasks: TaskExecutor,
        scheduledTasksTable: TaskQuery,
        scheduleEntriesTable: TaskQuery
    ) {
        this.context = dataSource
        this.secrets = runningTaskMapper
        this.exclusions = scheduledTaskMapper
        this.permissionChecker = scheduleEntryMapper
        this.installationInfoRepository = runningTasks
        this.excludedDevices = scheduledTasksTable
        this.excludedBuilds = scheduleEntriesTable
    }

    /**
     * Runs under the lock, so concurrent calls never interleave one call's add with another's
     * snapshot, and does nothing when frame tracking is disabled. The add goes through
     * runSafelyOnUiThread, so it runs at once on the main thread and is posted otherwise. A null
     * activity makes the runnable throw, and that is caught and logged rather than propagated.
     */
    fun startFrameTracking(activity: Activity?) {
        (excludedDevices as AutoClosableReentrantLock).acquire().use {
            if (isFrameTrackingEnabled()) {
                runSafelyOnUiThread(
                    Runnable { ((context as LazyEvaluator<*>).value as FrameMetricsAggregator).add(activity!!) },
                    "FrameMetricsAggregator.add"
                )
                val snapshot = collectFrameMetrics()
                // A null snapshot means tracking is off or the aggregator class is unavailable,
                // and it leaves any earlier entry for this activity unchanged.
                if (snapshot != null) {
                    (permissionChecker as WeakHashMap<Activity?, io.sentry.android.core.FrameCounts>)[activity] = snapshot
                }
            }
        }
    }

    /**
     * Each permission check becomes the tag text "true" or "false". All tags are rewritten on
     * every capture, so each event carries the values current at that moment.
     */
    fun setPermissionAndVisibilityTags() {
        val repository = installationInfoRepository as Lazy<InstallationInfoRepository>
        val perms = permissionChecker as PermissionChecker

        val tags = mapOf(
            Pair("permissions.access_wifi_state", perms.hasPermission("android.permission.ACCESS_WIFI_STATE").toString()),
            Pair("permissions.access_network_state", perms.hasPermission("android.permission.ACCESS_NETWORK_STATE").toString()),
            Pair("permissions.any_location_permissions", perms.hasAnyLocationPermission().toString()),
            Pair("permissions.fine_location", perms.hasPermission("android.permission.ACCESS_FINE_LOCATION").toString()),
            Pair("permissions.coarse_location", perms.hasPermission("android.permission.ACCESS_COARSE_LOCATION").toString()),
            Pair("permissions.background_location", perms.hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION").toString()),
            Pair("permissions.read_phone_state", perms.hasPermission("android.permission.READ_PHONE_STATE").toString()),
            Pair("permissions.read_basic_phone_state", perms.hasPermission("android.permission.READ_BASIC_PHONE_STATE").toString()),
            Pair("permissions.wifi_scan", perms.canScanWifi().toString()),
            Pair("permissions.receive_boot_completed", perms.hasPermission("android.permission.RECEIVE_BOOT_COMPLETED").toString()),
            Pair("permissions.request_ignore_battery_optimisations", perms.hasPermission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").toString())
        )
        for ((key, value) in tags) {
            Sentry.setTag(key, value)
        }

        Sentry.setTag("visibility.in_foreground", repository.value.preferences.getLong("app_last_put_in_foreground_time", null).toString())
        Sentry.setTag("visibility.in_background", repository.value.preferences.getLong("app_last_put_in_background_time", null).toString())
        Sentry.setTag("sdk_last_init_time", repository.value.preferences.getLong("sdk_last_initialisation_time", null).toString())
    }

    /**
     * With errorCode 0, listeners are told of an error and no retry is scheduled. Any other code
     * schedules a RetryFetchTask that carries the code and the given number. For example,
     * nextInt(4) yields 0 to 3, so the retry runs between 0 and 3 whole seconds later.
     */
    fun getCaptureCache(errorCode: Int, fileIdString: Long) {
        if (errorCode == 0) {
            ErrorCode.UNKNOWN
            ServerException("Unable to fetch the latest version of the template.")
            notifyListeners()
            return
        }
        val delay = (excludedBuilds as Random).nextInt(4)
        (excludedDevices as ScheduledExecutorService).schedule(
            RetryFetchTask(this, errorCode, fileIdString),
            delay.toLong(),
            TimeUnit.SECONDS
        )
    }

    /**
     * Collects the names of all missing required properties before failing, so one exception lists
     * them together. With no status and no expiry, the message reads "Missing required properties:
     * registrationStatus expiresInSecs". The other four values may stay null.
     */
    fun build(): InstallationEntry {
        var missing = if (secrets as RegistrationStatus? == null) {
            " registrationStatus"
        } else {
            ""
        }
        if (installationInfoRepository as Long? == null) {
            missing = missing + " expiresInSecs"
        }
        if (excludedDevices as Long? == null) {
            missing = missing + " tokenCreationEpochInSecs"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        // The fields are read in the builder's layout: context, exclusions, permissionChecker and
        // excludedBuilds as strings, and installationInfoRepository and excludedDevices as Long
        // values.
        return InstallationEntry(
            context as String?,
            secrets as RegistrationStatus?,
            exclusions as String?,
            permissionChecker as String?,
            installationInfoRepository as Long?,
            excludedDevices as Long?,
            excludedBuilds as String?
        )
    }

    /**
     * Returns null when tracking is off or the aggregator class cannot be loaded. Only the first
     * slot of the metrics array is read, and each duration key lands in one bucket. For example,
     * entries 10→50, 20→3 and 800→1 give a total of 54, 3 slow frames and 1 frozen frame.
     */
    fun collectFrameMetrics(): io.sentry.android.core.FrameCounts? {
        if (!isFrameTrackingEnabled() || !((excludedBuilds as LazyEvaluator<*>).value as Boolean)) {
            return null
        }
        val frameStatsSnapshot =
            ((context as LazyEvaluator<*>).value as FrameMetricsAggregator).metrics as Array<SparseIntArray?>
        var totalFrames = 0
        var slowFrames = 0
        var frozenFrames = 0
        // keys are frame durations in ms, values the number of frames with that duration
        val frameMetrics = if (frameStatsSnapshot.isNotEmpty()) frameStatsSnapshot[0] else null
        if (frameMetrics != null) {
            var index = 0
            while (index < frameMetrics.size()) {
                val frameDuration = frameMetrics.keyAt(index)
                val frameCount = frameMetrics.valueAt(index)
                totalFrames += frameCount
                // The frozen test must come first: every frozen duration also exceeds 16 ms, and
                // the else-if keeps such frames out of the slow count.
                if (frameDuration > SLOW_FRAME_THRESHOLD_MS) {
                    frozenFrames += frameCount
                } else if (frameDuration > NORMAL_FRAME_THRESHOLD_MS) {
                    slowFrames += frameCount
                }
                index++
            }
        }
        return io.sentry.android.core.FrameCounts(totalFrames, slowFrames, frozenFrames)
    }

    /**
     * Builds one list in a fixed order: running tasks, then scheduled tasks, then schedule
     * entries. Each group is sorted on its own with its own comparator, so sorting never mixes the
     * groups. The first two groups get their section overwritten; the third keeps the section its
     * mapper set.
     */
    fun collectTasks(): ArrayList<JobResult> {
        val store = context as ResultDao
        val list = ArrayList<JobResult>()
        // Running tasks come from the executor, while the other two groups are loaded from the DAO
        // through the stored queries.
        val runningTasks = ((installationInfoRepository as TaskExecutor).getRunningTasks() as Iterable<*>)
            .map { (secrets as Mapper).map(it as Task) as JobResult }
            .map { it.copy(section = "currently_running_tasks") }
        list.addAll(runningTasks.sortedWith(SortComparator(7)))
        val scheduledTasks = TaskQueries.load(store, excludedDevices as TaskQuery)
            .map { (exclusions as Mapper).map(it as TaskResult) as JobResult }
            .map { it.copy(section = "scheduled_tasks") }
        list.addAll(scheduledTasks.sortedWith(SortComparator(8)))
        val scheduleEntries = TaskQueries.load(store, excludedBuilds as TaskQuery)
            .map { (permissionChecker as Mapper).map(it as NetworkResult) as JobResult }
        list.addAll(scheduleEntries.sortedWith(SortComparator(9)))
        return list
    }

    /**
     * Joins lines until one holds a closing brace, then tries to parse what was gathered. For
     * example, the lines `data: {` and `"a":1}` become `data: {"a":1}`, which is trimmed to
     * `{"a":1}`. Reading stops at end of stream, on a featureDisabled message, or when no listener
     * remains.
     */
    @Throws(IOException::class)
    fun readConfigUpdates(stream: InputStream) {
        val reader = BufferedReader(InputStreamReader(stream, "utf-8"))
        var message = ""
        while (true) {
            val line = reader.readLine() ?: break
            message = message + line
            if (line.contains("}")) {
                // keep only the outermost JSON object received so far
                val start = message.indexOf('{')
                val end = message.lastIndexOf('}')
                // Text without a proper brace pair is dropped. The empty buffer skips parsing and
                // starts again from the next line.
                message = if (start >= 0 && end >= 0 && start < end) {
                    message.substring(start, end + 1)
                } else {
                    ""
                }
                if (message.isEmpty()) {
                    continue
                }
                try {
                    val json = JSONObject(message)
                    // A disabled feature reports an error to the stored listener and ends reading
                    // for good.
                    if (json.has("featureDisabled") && json.getBoolean("featureDisabled")) {
                        val listener = installationInfoRepository as ConfigUpdateListener
                        ErrorCode.UNKNOWN
                        ServerException("The server is temporarily unavailable. Try again in a few minutes.")
                        listener.onError()
                        break
                    }
                    // Locks the same monitor as notifyListeners, so this emptiness check and the
                    // listener iteration never overlap.
                    val empty = synchronized(this) {
                        (context as LinkedHashSet<*>).isEmpty()
                    }
                    if (empty) {
                        break
                    }
                    // A refetch is requested only for a strictly newer version; with no stored
                    // version, the default 0 makes any positive number newer. Code 3 is not 0, so
                    // getCaptureCache schedules a delayed retry instead of reporting an error.
                    if (json.has("latestTemplateVersionNumber")) {
                        val currentVersion = (exclusions as ConfigFetchHandler).metadata.preferences
                            .getLong("last_template_version", 0L)
                        val latestVersion = json.getLong("latestTemplateVersionNumber")
                        if (latestVersion > currentVersion) {
                            getCaptureCache(3, latestVersion)
                        }
                    }
                } catch (e: JSONException) {
                    // A malformed object notifies every listener and is logged, but reading goes
                    // on with the following lines.
                    val cause = e.cause
                    ErrorCode.UNKNOWN
                    ClientException("Unable to parse config update message.", cause)
                    notifyListeners()
                    android.util.Log.e(
                        "FirebaseRemoteConfig",
                        "Unable to parse latest config update message.",
                        e
                    )
                }
                // Cleared after each parse attempt, so the next object starts from an empty
                // buffer.
                message = ""
            }
        }
        reader.close()
        stream.close()
    }

    /**
     * Every call resolves all providers again and builds a new Uploader.
     */
    override fun get(): Any {
        // Providers are resolved in field order, and each result is cast to the type the matching
        // Uploader parameter takes; a provider returning another type fails with
        // ClassCastException here.
        val appContext = (context as ValueProvider).get() as Context
        val backends = (secrets as ValueProvider).get() as BackendLookup
        val eventStorage = (exclusions as ValueProvider).get() as EventStorage
        val secretsValue = (permissionChecker as ValueProvider).get() as Secrets
        val executor = (installationInfoRepository as ValueProvider).get() as Executor
        val guard = (excludedDevices as ValueProvider).get() as WorkGuard
        val hint = io.sentry.hints.i_2(6)
        val timeSource = DateTimeRepository(0)
        val metricsStorage = (excludedBuilds as ValueProvider).get() as MetricsStorage
        return Uploader(appContext, backends, eventStorage, secretsValue, executor, guard, hint, timeSource, metricsStorage)
    }

    /**
     * Needs all three conditions: the aggregator class loadable, frame tracking enabled in the
     * options, and isEnablePerformanceV2 off.
     */
    fun isFrameTrackingEnabled(): Boolean {
        val options = secrets as SentryAndroidOptions
        return (excludedBuilds as LazyEvaluator<*>).value as Boolean &&
            options.isEnableFramesTracking && !options.isEnablePerformanceV2
    }

    /**
     * The stream is read to its end before the connection is dropped. An IOException from opening
     * or reading is swallowed, and the finally block disconnects in every case.
     */
    fun handleConnection() {
        val connection = secrets as HttpURLConnection
        try {
            val inputStream = connection.inputStream
            readConfigUpdates(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            return
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Calls onError on each listener in insertion order, since the set is a LinkedHashSet; an
     * empty set does nothing.
     */
    @Synchronized
    fun notifyListeners() {
        val iterator = (context as LinkedHashSet<*>).iterator()
        while (iterator.hasNext()) {
            (iterator.next() as ConfigUpdateListener).onError()
        }
    }

    /**
     * Prints the stack trace locally, refreshes the scope tags, then sends the exception with the
     * message stored in the hint under "Message".
     */
    fun reportThrowableToCrashlytics(throwable: Exception, message: String) {
        throwable.printStackTrace()
        setPermissionAndVisibilityTags()
        val hint = Hint()
        hint.set("Message", message)
        Sentry.captureException(throwable, hint)
    }

    /**
     * A null message is ignored without touching the tags.
     */
    fun captureMessage(message: String?) {
        if (message != null) {
            setPermissionAndVisibilityTags()
            val scope = Sentry.getCurrentScopes()
            scope.captureMessage(message, SentryLevel.INFO)
        }
    }

    /**
     * Tags are refreshed before capture, so the event carries current permission and visibility
     * values.
     */
    fun captureThrowable(throwable: Throwable) {
        Objects.toString(throwable)
        setPermissionAndVisibilityTags()
        val scope = Sentry.getCurrentScopes()
        scope.captureException(throwable, Hint())
    }

    /**
     * On the main thread the runnable runs at once; elsewhere it is posted to the main-looper
     * handler. Any Throwable, whether thrown directly or during a posted run, goes to logFailure
     * and is never rethrown.
     */
    fun runSafelyOnUiThread(runnable: Runnable, name: String?) {
        try {
            if (AndroidThreadChecker.getInstance().isMainThread()) {
                runnable.run()
                return
            }
            val handler = installationInfoRepository as Handler
            // A failure of the posted run is logged the same way.
            val task = Runnable { runCatching { runnable.run() }.onFailure { logFailure(name) } }
            handler.post(task)
        } catch (e: Throwable) {
            logFailure(name)
        }
    }

    /**
     * Returns early when put returns false, leaving the mark alone. Otherwise the mark is set to
     * true under the KeysMap lock while the same store is kept. compareAndSet installs the
     * DispatchTask only when no task is pending, and the loop repeats only while the slot reads
     * null. So when another task is already pending, this call queues nothing.
     */
    fun updateKey(key: String) {
        val keys = installationInfoRepository as KeysMap
        synchronized(keys) {
            if (!((keys.values as AtomicMarkableReference<*>).reference as KeyValueStore).put(key)) {
                return
            }
            val reference = keys.values as AtomicMarkableReference<KeyValueStore>
            reference.set(reference.reference, true)
        }
        val task = DispatchTask(keys, 2)
        val pendingTask = keys.pendingTask as AtomicReference<Any?>
        do {
            if (pendingTask.compareAndSet(null, task)) {
                ((keys.owner as CrashReporter).secrets as x_2).Z(task)
                return
            }
        } while (pendingTask.get() == null)
    }

    /**
     * Rejects null explicitly, so build never sees a null status set through this method.
     */
    fun setRegistrationStatus(status: RegistrationStatus?) {
        if (status == null) {
            throw NullPointerException("Null registrationStatus")
        }
        this.secrets = status
    }

    /**
     * Every report and reportError variant checks the exclusions first and does nothing on an
     * excluded device or build.
     */
    fun report(throwable: Throwable) {
        if (isReportingEnabled()) {
            captureThrowable(throwable)
        }
    }

    fun report(throwable: Exception, message: String) = reportError(throwable, message)

    fun reportError(message: String) {
        if (isReportingEnabled()) {
            captureMessage(message)
        }
    }

    fun reportError(throwable: Exception, message: String) {
        if (isReportingEnabled()) {
            reportThrowableToCrashlytics(throwable, message)
        }
    }

    fun reportException(throwable: Throwable) = report(throwable)

    /** Reports go out unless the device or build is listed here or in the exclusion store. */
    private fun isReportingEnabled(): Boolean {
        // loadExcludedDevices is called on every check, before the store's list is read and joined
        // with the hard-coded devices.
        val store = exclusions as ExcludedDeviceStore
        store.loadExcludedDevices()
        val devices = (excludedDevices as List<*>) + store.excludedDevices.get()
        // Manufacturer and model are checked against the same combined list, while the build ID is
        // checked only against excludedBuilds. A device is excluded when any one of the three
        // matches.
        return Build.MANUFACTURER !in devices && Build.MODEL !in devices && Build.ID !in (excludedBuilds as List<*>)
    }

    /**
     * Does nothing when name is null; otherwise it logs a warning through the options' logger,
     * which exists only on an instance from the frame-tracking constructor.
     */
    private fun logFailure(name: String?) {
        if (name != null) {
            (secrets as SentryAndroidOptions).logger.log(SentryLevel.WARNING, "Failed to execute " + name)
        }
    }

    companion object {
        /**
         * Frames up to 16 ms count as normal, and frames above 700 ms count as frozen.
         */
        private const val NORMAL_FRAME_THRESHOLD_MS = 16
        private const val SLOW_FRAME_THRESHOLD_MS = 700
    }
}
