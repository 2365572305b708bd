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
import io.sentry.internal.debugmeta.c_2
import managers.ManagerProvider
import time.DateTimeRepository

/**
 * The SDK's collaborators, built from the app's context; the lazies and the database are built
 * once, on first use.
 */
abstract class SdkBase {
    /** Set when the SDK starts, before any collaborator is asked for. */
    lateinit var appContext: Context

    @JvmField var _runningTasksDataSource: RunningTasksDataSource? = null

    val excludedDevicesPrefsLazy: Lazy<SharedPreferences> = lazy { LazyServiceProvider(this, 1)() as SharedPreferences }
    val excludedDeviceStoreLazy: Lazy<ExcludedDeviceStore> = lazy { LazyServiceProvider(this, 5)() as ExcludedDeviceStore }

    private val database: SQLiteDatabase by lazy {
        context().openOrCreateDatabase("sdk_tasks.db", Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE IF NOT EXISTS scheduled_tasks (id INTEGER PRIMARY KEY, name TEXT, time INTEGER, run_index INTEGER)")
            execSQL("CREATE TABLE IF NOT EXISTS job_results (id INTEGER PRIMARY KEY, name TEXT, time INTEGER)")
        }
    }
    private val dao by lazy { NetworkLogRoomDataSource() }

    abstract fun getEcqResultsRepository(): EcqResultsStore
    abstract fun getActiveTasksRepository(): CrashReporter
    abstract fun getCrashReporter(): CrashReporter

    /** The crash reporter, as the config mappers ask for it. */
    fun crashReporter(): CrashReporter = getCrashReporter()

    fun context(): Context = appContext

    fun resultDao(): NetworkLogRoomDataSource = dao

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

    fun preferences(): PreferencesRepository =
        PreferencesRepository(context().getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE))

    fun crashReportingOptions(): InstallationInfoRepository = InstallationInfoRepository(preferences())

    fun monitoringStarter(): SdkRestarter = SdkRestarter

    fun networkSettings(): ConnectivityManager = context().getSystemService(ConnectivityManager::class.java)!!

    fun networkRules(): NetworkRequest = NetworkRequest.Builder().build()

    fun taskRecords(): TelephonyFactory = TelephonyFactory()

    fun taskTable(): JobIdFactory = JobIdFactory()

    fun networkStateRepository(): NetworkStateRepository = NetworkStateRepository(context(), null)

    fun telephonyManager(): TelephonyManager = context().getSystemService(TelephonyManager::class.java)!!

    /** Migrates the legacy SDK's data; built once, on the first start that needs it. */
    @JvmField var _databaseMigrator: ManagerProvider? = null

    private val legacyDatabaseHelper by lazy { LegacyDatabaseHelper(context()) }
    private val keyValues by lazy { c_2(sdkPreferences()).also { it.s = resultDao() } }

    private fun sdkPreferences() = context().getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE)

    fun sdkSettings(): SdkSettings = SdkSettings(sdkPreferences())

    fun databaseOwner(): DatabaseOwner = DatabaseOwner(this)

    /** The legacy SDK's database. */
    fun databaseHelper(): SQLiteOpenHelper = legacyDatabaseHelper

    fun serializer(): RowSerializer = RowSerializer()

    fun tableMapper(): TaskQuery = jobResultsTable()

    fun resultSerializer(): RowSerializer = RowSerializer()

    fun resultStore(): ResultStore = ResultStore(resultDao(), jobResultsTable())

    fun keyValueStore(): c_2 = keyValues

    fun remoteConfigManager(): RemoteConfigManager = RemoteConfigManager(this, DateTimeRepository(1))

    fun jobScheduler(): JobScheduler = JobScheduler(resultDao(), scheduledTasksTable(), DateTimeRepository(1))

    fun keyProvider(): KeyProvider = KeyProvider(keyValueStore())

    fun permissionChecker(): PermissionChecker = sdkRestarter()
}
