/*
 * Builds the SDK's collaborators from appContext, which must be set before any accessor runs. The
 * heavy parts are lazies built once on first use: the sdk_tasks.db database, the data source, the
 * config mappers, source and updater, the job creator and the task scheduler. Most small helpers
 * are built anew on each call instead. The config source seeds itself from the JSON saved in the
 * preferences, and the config updater pulls in the config source, parser, crash reporter, job
 * creator and task scheduler, so its first use sets up all of these. Scheduled tasks, job results
 * and saved tasks share one database.
 */
package sdk.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import app.excluded.ExcludedDeviceStore
import app.network.NetworkStateRepository
import app.triggers.InstallationInfoRepository
import app.triggers.PreferencesRepository
import android.content.SharedPreferences
import execution.SdkRestarter
import factories.TelephonyFactory
import jobs.JobIdFactory
import json.RunningTasksDataSource
import permissions.PermissionChecker
import query.TaskQuery
import reporting.CrashReporter
import results.EcqResultsStore
import results.NetworkResult
import results.TaskResult
import secrets.Secrets
import storage.NetworkLogRoomDataSource
import android.database.sqlite.SQLiteOpenHelper
import app.db.DatabaseOwner
import app.db.LegacyDatabaseHelper
import app.db.ResultStore
import app.db.RowSerializer
import io.sentry.internal.debugmeta.KeyValueRepository
import managers.ManagerProvider
import app.jobs.scheduling.JobCreator
import app.jobs.scheduling.TaskQueue
import app.triggers.LocationRepository
import connection.ConnectionRepository
import detection.NetworkDetectorFactory
import device.mapping.ScheduleConfigMapper
import events.EventRecorderFactory
import ic.SqlDatabase
import jobs.JobStore
import okhttp3.a0_2
import repository.PrivacyRepository
import repository.TaskStatsRepository
import scheduling.TaskCallback
import stats.NetworkStatsCollectorFactory
import storage.DataRepository
import time.DateTimeRepository
import app.config.ConfigUpdater
import app.config.MeasurementConfigDefaults
import app.dispatch.Dispatcher
import app.model.CarrierConfigReader
import app.model.ConfigSuccess
import app.model.DefaultTaskItems
import app.telemetry.SystemServiceHolder
import config.CrossTaskDelays
import config.TasksConfig
import configuration.ConfigApplier
import configuration.ConfigMappers
import delay.CrossTaskDelayMapper
import mapper.TaskItemConfigMapper
import measurement.MeasurementConfigMapper
import shared.SharedComponent
import storage.ConfigSource

/**
 * The SDK's collaborators, built from the app's context; the lazies and the database are built
 * once, on first use.
 */
abstract class SdkBase {
    /** Set when the SDK starts, before any collaborator is asked for. */
    lateinit var appContext: Context

    @JvmField var _runningTasksDataSource: RunningTasksDataSource? = null

    /**
     * Both lazies ask LazyServiceProvider for a service by number and cast it, so a wrong type
     * throws ClassCastException on first read, not at construction.
     */
    val excludedDevicesPrefsLazy: Lazy<SharedPreferences> = lazy { LazyServiceProvider(this, 1)() as SharedPreferences }
    val excludedDeviceStoreLazy: Lazy<ExcludedDeviceStore> = lazy { LazyServiceProvider(this, 5)() as ExcludedDeviceStore }

    /**
     * Opened on first use, so appContext must be set by then. IF NOT EXISTS lets each start reopen
     * the same file and keep its rows. saved_tasks is created separately, when the task scheduler
     * is built.
     */
    private val database: SQLiteDatabase by lazy {
        context().openOrCreateDatabase("sdk_tasks.db", Context.MODE_PRIVATE, null).apply {
            // These columns match TaskCallback.scheduleTask's row and scheduledTasksTable's
            // reader, so a rename must change all three.
            execSQL("CREATE TABLE IF NOT EXISTS scheduled_tasks (id INTEGER PRIMARY KEY, name TEXT, time INTEGER, run_index INTEGER)")
            execSQL("CREATE TABLE IF NOT EXISTS job_results (id INTEGER PRIMARY KEY, name TEXT, time INTEGER)")
        }
    }
    /**
     * One data source, reached directly or through resultDao by the stores, the job scheduler, the
     * task scheduler and the key-value store.
     */
    private val dao by lazy { NetworkLogRoomDataSource() }

    /**
     * Subclasses supply these. The results repository feeds networkStateRepository, and the crash
     * reporter feeds the config mappers and the config updater.
     */
    abstract fun getEcqResultsRepository(): EcqResultsStore
    abstract fun getActiveTasksRepository(): CrashReporter
    abstract fun getCrashReporter(): CrashReporter

    /** The crash reporter, as the config mappers ask for it. */
    fun crashReporter(): CrashReporter = getCrashReporter()

    /**
     * The crash reporter is fetched once and handed to both the dispatcher and the shared
     * component, so they report to the same instance.
     */
    private val configMappers by lazy {
        val reporter = crashReporter()
        ConfigMappers(MeasurementConfigMapper(), SharedComponent(TaskItemConfigMapper(this), Dispatcher(5, CrossTaskDelayMapper(), reporter), reporter))
    }

    /** The SDK config's mappers, to and from JSON. */
    fun configMapper(): ConfigMappers = configMappers

    /** Parses an SDK config's JSON with the config mappers. */
    fun configParser(): SystemServiceHolder =
        SystemServiceHolder().apply { holder = configMappers.measurementMapper; state = configMappers.schedulerMapper }

    /**
     * Reading the saved config goes through configParser and so the lazy configMappers, which
     * means the crash reporter must be available here too.
     */
    private val configSource by lazy {
        ConfigSource().apply {
            sdk = this@SdkBase
            // The config saved last, or the defaults until one is fetched.
            val saved = preferences().getString("sdk_config_json-back")?.let { configParser().parseConfig(it) }
            // A saved JSON that does not parse to a ConfigSuccess counts the same as none, so the
            // defaults are used.
            value = (saved as? ConfigSuccess)?.config ?: CarrierConfigReader(
                "", 0, 0, "", "", MeasurementConfigDefaults.create(), TasksConfig(CrossTaskDelays(), DefaultTaskItems.items, true)
            )
        }
    }

    /** Holds the SDK config in force. */
    fun configSource(): ConfigSource = configSource

    /**
     * Building it also builds configSource, jobCreator and taskScheduler (creating saved_tasks)
     * and reads excludedDeviceStoreLazy, so its first call does all of that setup.
     */
    private val configUpdater by lazy {
        ConfigUpdater().apply {
            androidId = configSource()
            installationUuid = configParser()
            platform = crashReporter()
            callMonitor = taskFactory()
            allowedPermissions = taskScheduler()
            reportController = TaskItemConfigMapper(this@SdkBase)
            appInstance = DateTimeRepository(1)
            settingsUpdater = ConfigApplier()
            excludedDevicesStore = excludedDeviceStoreLazy.value
        }
    }

    /** Takes in a new SDK config and reschedules the tasks it names. */
    fun configUpdater(): ConfigUpdater = configUpdater

    /**
     * Throws UninitializedPropertyAccessException while appContext is unset.
     */
    fun context(): Context = appContext

    fun resultDao(): NetworkLogRoomDataSource = dao

    /**
     * A new query object on each call over the shared database. A null id, time or run_index
     * column fails when unboxed into TaskResult.
     */
    fun scheduledTasksTable(): TaskQuery = object : TaskQuery(database, "scheduled_tasks") {
        override fun read(row: android.content.ContentValues) =
            TaskResult(row.getAsLong("id"), row.getAsString("name"), row.getAsLong("time"), row.getAsInteger("run_index"))
    }

    fun jobResultsTable(): TaskQuery = object : TaskQuery(database, "job_results") {
        override fun read(row: android.content.ContentValues) =
            NetworkResult(row.getAsLong("id"), row.getAsString("name"), row.getAsLong("time"))
    }

    /** The crash reporter's config hands out the SDK's context. */
    fun reporterConfig(): Secrets = Secrets { context() }

    fun sdkRestarter(): PermissionChecker = PermissionChecker(context())

    /**
     * A new wrapper each call, but Android returns one SharedPreferences per file name, so every
     * wrapper sees the same values.
     */
    fun preferences(): PreferencesRepository = PreferencesRepository(sdkPreferences())

    fun crashReportingOptions(): InstallationInfoRepository = InstallationInfoRepository(preferences())

    fun monitoringStarter(): SdkRestarter = SdkRestarter

    fun networkSettings(): ConnectivityManager = context().getSystemService(ConnectivityManager::class.java)!!

    fun networkRules(): NetworkRequest = NetworkRequest.Builder().build()

    fun taskRecords(): TelephonyFactory = TelephonyFactory()

    fun taskTable(): JobIdFactory = JobIdFactory()

    @JvmField var _networkStateRepository: NetworkStateRepository? = null

    /**
     * The device's network state, with the SDK's results repository as its network information;
     * built once, so the trigger sources built from it share one callback registry.
     */
    fun networkStateRepository(): NetworkStateRepository =
        _networkStateRepository ?: NetworkStateRepository(context(), getEcqResultsRepository()).also { _networkStateRepository = it }

    fun telephonyManager(): TelephonyManager = context().getSystemService(TelephonyManager::class.java)!!

    /** Migrates the legacy SDK's data; built once, on the first start that needs it. */
    @JvmField var _databaseMigrator: ManagerProvider? = null

    private val legacyDatabaseHelper by lazy { LegacyDatabaseHelper(context()) }
    /**
     * Shares the sdk_preferences file and takes resultDao as its dao. keyValueStore returns this
     * one instance, which RemoteConfigManager.loadState and KeyProvider read.
     */
    private val keyValues by lazy { KeyValueRepository(sdkPreferences()).also { it.dao = resultDao() } }

    /**
     * preferences, sdkSettings and the key-value store all read this file, so a value written
     * through one is seen by the others.
     */
    private fun sdkPreferences() = context().getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE)

    fun sdkSettings(): SdkSettings = SdkSettings(sdkPreferences())

    fun databaseOwner(): DatabaseOwner = DatabaseOwner(this)

    /** The legacy SDK's database. */
    fun databaseHelper(): SQLiteOpenHelper = legacyDatabaseHelper

    fun serializer(): RowSerializer = RowSerializer()

    fun tableMapper(): TaskQuery = jobResultsTable()

    fun resultSerializer(): RowSerializer = RowSerializer()

    fun resultStore(): ResultStore = ResultStore(resultDao(), jobResultsTable())

    fun keyValueStore(): KeyValueRepository = keyValues

    /**
     * A new manager each call. Its state lives in the preferences and the key-value store, so
     * separate instances agree.
     */
    fun remoteConfigManager(): RemoteConfigManager = RemoteConfigManager(this, DateTimeRepository(1))

    /**
     * rescheduleJobs locks the shared dao, the same object every accessor here hands out, so one
     * lock covers all JobScheduler instances.
     */
    fun jobScheduler(): JobScheduler = JobScheduler(resultDao(), scheduledTasksTable(), DateTimeRepository(1))

    fun keyProvider(): KeyProvider = KeyProvider(keyValueStore())

    fun permissionChecker(): PermissionChecker = sdkRestarter()

    /**
     * The TaskQueue comes from LazyServiceProvider and is cast when the creator is first built.
     */
    private val jobCreator by lazy {
        JobCreator(
            DateTimeRepository(1), taskRecords(), a0_2(), ScheduleConfigMapper(), DataRepository(), PrivacyRepository(),
            DataRepository(), NetworkStatsCollectorFactory(), TaskStatsRepository(), config.ConfigSource(), LocationRepository(),
            ConnectionRepository(), DataRepository(), EventRecorderFactory(), taskTable(), NetworkDetectorFactory(),
            LazyServiceProvider(this, 2)() as TaskQueue
        )
    }
    /**
     * JobStore and the task scheduler use the same dao over scheduled_tasks, so each sees rows the
     * other writes.
     */
    private val jobStore by lazy { JobStore(dao, scheduledTasksTable()) }
    private val taskScheduler by lazy {
        // The table is created just before TaskCallback is built, so its first query finds it. The
        // columns mirror TaskCallback's row(), so a new field there needs a column here too.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS saved_tasks (id INTEGER PRIMARY KEY, name TEXT, label TEXT, schedule TEXT, jobs TEXT, " +
                "triggers TEXT, stop_triggers TEXT, start_time INTEGER, end_time INTEGER, options TEXT, background INTEGER, " +
                "enabled INTEGER, manual INTEGER, endpoint TEXT, tag TEXT, requires_network INTEGER, properties TEXT, " +
                "priority INTEGER, group_name TEXT, continuous INTEGER)"
        )
        TaskCallback(dao, SqlDatabase(database, "saved_tasks"), scheduledTasksTable(), jobCreator)
    }

    /** Builds the SDK's tasks, from config items or stored inputs. */
    fun taskFactory(): JobCreator = jobCreator

    /** The SDK's scheduled jobs. */
    fun jobStore(): JobStore = jobStore

    /** Saves, reconciles and schedules the SDK's tasks. */
    fun taskScheduler(): TaskCallback = taskScheduler
}
