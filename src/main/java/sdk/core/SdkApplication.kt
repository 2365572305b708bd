/*
 * Holds the process-wide SdkBase singleton and builds three shared objects on first request: a
 * results store, an active-tasks repository and the crash reporter. Each getter checks its field
 * and, if it is null, builds the object from the DAO, mappers, tables, context and config that
 * SdkBase supplies. It then stores the object, so later calls return the same one. The fields are
 * public and mutable, so assigning one from outside replaces what its getter returns. Only
 * getCrashReporter holds the object's lock while building.
 */
package sdk.core

import json.RunningTasksDataSource

import reporting.CrashReporter

import results.EcqResultsStore
import library.version.ChannelHolder
import app.jobs.scheduling.TaskInfoMapper
import tasks.RecordMapper
import database.DatabaseTable
import device.mapping.NetworkChecker
import storage.NetworkLogRoomDataSource

object SdkApplication : SdkBase() {
    @JvmField var activeTasksRepository: CrashReporter? = null
    @JvmField var crashReporter: CrashReporter? = null
    @JvmField var ecqResultsRepository: EcqResultsStore? = null
    @JvmField var taskInfoMapper: TaskInfoMapper? = null
    @JvmField var taskTableRowInfoMapper: TaskInfoMapper? = null
    @JvmField var jobResultTaskInfoMapper: TaskInfoMapper? = null
    @JvmField var languageInfo: ChannelHolder? = null

    /**
     * configSource().value!! throws if the config holds no value yet. The field then stays null,
     * so the next call tries the build again.
     */
    override fun getEcqResultsRepository(): EcqResultsStore {
        if (ecqResultsRepository == null) {
            val networkLogRoomDataSource: NetworkLogRoomDataSource = resultDao()
            val networkResultMapper = RecordMapper()
            val jobResultRoomMapper = NetworkChecker(27)
            val ecqResultMapper = NetworkChecker(26)
            val databaseTable = DatabaseTable(0)

            ecqResultsRepository = EcqResultsStore(
                networkLogRoomDataSource,
                networkResultMapper,
                jobResultRoomMapper,
                ecqResultMapper,
                databaseTable,
                context(),
                configSource().value!!
            )
        }

        // The field is set just above, so this throw fires only if the field is null again by the
        // time it is read.
        return ecqResultsRepository ?: throw UninitializedPropertyAccessException("ecqResultsRepository")
    }

    override fun getActiveTasksRepository(): CrashReporter {
        if (activeTasksRepository == null) {
            val networkLogRoomDataSource: NetworkLogRoomDataSource = resultDao()

            // The three mappers and the running-tasks data source are kept in their own fields, so
            // a later rebuild of the repository reuses them instead of creating new ones.
            val taskMapper = taskInfoMapper ?: TaskInfoMapper(3).also { taskInfoMapper = it }
            val taskTableRow = taskTableRowInfoMapper ?: TaskInfoMapper(4).also { taskTableRowInfoMapper = it }
            val jobResultTask = jobResultTaskInfoMapper ?: TaskInfoMapper(2).also { jobResultTaskInfoMapper = it }
            val tasksDataSource = _runningTasksDataSource ?: RunningTasksDataSource(4).also { _runningTasksDataSource = it }
            val tableName = scheduledTasksTable()
            val jobResultsTable = jobResultsTable()

            activeTasksRepository = CrashReporter(
                networkLogRoomDataSource,
                taskMapper,
                taskTableRow,
                jobResultTask,
                tasksDataSource,
                tableName,
                jobResultsTable
            )
        }

        return activeTasksRepository ?: throw UninitializedPropertyAccessException("activeTasksRepository")
    }

    /**
     * Synchronized on the SdkApplication object, so concurrent first calls build a single
     * reporter. PROVIDER_12 is wrapped in lazy, so crashReportingOptions() runs only when that
     * Lazy is first read.
     */
    @Synchronized
    override fun getCrashReporter(): CrashReporter {
        if (crashReporter == null) {
            crashReporter = CrashReporter(
                context(),
                reporterConfig(),
                this.excludedDeviceStoreLazy.value,
                this.sdkRestarter(),
                lazy(ModuleProvider.PROVIDER_12)
            )
        }
        return crashReporter ?: throw UninitializedPropertyAccessException("crashReporter")
    }
}
