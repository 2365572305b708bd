/*
 * Holds untyped dependencies in mutable fields, and each method casts them to the type it needs,
 * so a field holding another type fails at that cast. build() checks six fields and assembles a
 * ConfigModel. updateConfig parses a config string, adds default task items and saves the merged
 * config as JSON. When the hash is new or empty, it also applies the config, calls scheduleTasks
 * and stores the excluded devices. scheduleTasks reads the config source value that updateConfig
 * sets first.
 */
package app.config

import android.content.SharedPreferences
import app.excluded.ExcludedDeviceStore
import app.trigger.TriggerCategory
import configuration.ConfigApplier
import app.dispatch.Dispatcher
import sdk.core.SdkBase
import device.Diagnostics
import delay.CrossTaskDelayMapper
import app.jobs.scheduling.JobCreator
import mapper.TaskItemConfigMapper
import app.telemetry.SystemServiceHolder
import measurement.MeasurementConfigMapper
import app.model.CarrierConfigReader
import app.model.ConfigFailure
import app.model.ConfigSuccess
import app.model.DefaultTaskItems
import config.CrossTaskDelays
import config.TaskItemConfig
import config.TasksConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import reporting.CrashReporter
import app.triggers.TaskRepository
import tasks.Task
import scheduling.TaskCallback
import shared.SharedComponent
import storage.ConfigSource
import time.DateTimeRepository

class ConfigUpdater {
    var sdkVersion: Any? = null
    var gmpAppId: Any? = null
    var platform: Any? = null
    var installationUuid: Any? = null
    var androidId: Any? = null
    var allowedPermissions: Any? = null
    var reportController: Any? = null
    var appInstance: Any? = null
    var callMonitor: Any? = null
    var settingsUpdater: Any? = null
    var excludedDevicesStore: Any? = null

    /**
     * Each missing name gets a leading space and is joined with no separator, so with sdkVersion
     * and platform unset the message reads "Missing required properties: sdkVersion platform".
     * reportController is reported as buildVersion and appInstance as displayVersion.
     */
    fun build(): ConfigModel {
        val missing = mutableListOf<String>()
        if (sdkVersion == null) missing.add(" sdkVersion")
        if (gmpAppId == null) missing.add(" gmpAppId")
        if (platform == null) missing.add(" platform")
        if (installationUuid == null) missing.add(" installationUuid")
        if (reportController == null) missing.add(" buildVersion")
        if (appInstance == null) missing.add(" displayVersion")

        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing.joinToString(""))
        }
        // Only the six checked fields are cast to non-null types; the other five may be null.
        return ConfigModel(
            sdkVersion as String,
            gmpAppId as String,
            platform as Int,
            installationUuid as String,
            androidId as String?,
            allowedPermissions as String?,
            reportController as String,
            appInstance as String,
            callMonitor as SessionDetails?,
            settingsUpdater as PayloadDetails?,
            excludedDevicesStore as ExitDetails?
        )
    }

    /**
     * First syncs the configured tasks with the saved ones under the scheduler's lock. Then it
     * cancels every registry job and schedules jobs again from the current config, holding the
     * registry monitor for each step.
     */
    fun scheduleTasks() {
        val configSource = this.androidId as ConfigSource
        val schedulerConfig = (configSource.value as CarrierConfigReader).taskSchedulerConfig

        val tasks: List<Task> = schedulerConfig.taskItemConfigs.map { model -> (this.callMonitor as JobCreator).create(model) }
        val taskScheduler = this.allowedPermissions as TaskCallback

        // Loading, syncing and merging share one lock, so other code synchronizing on it cannot
        // interleave between the load and the merge.
        synchronized(taskScheduler.lock) {
            val preConfiguredTaskManifestList = (taskScheduler.repository as TaskRepository).loadTasks()
            taskScheduler.syncTasks(tasks, preConfiguredTaskManifestList)

            for (newTask in tasks) {
                newTask.describe()
                // Tasks are matched by name, taking the first saved match; new tasks A and B with
                // saved A and C merge A and treat B as new.
                val savedTask = (preConfiguredTaskManifestList as List<Task>).find { it.name == newTask.name }

                if (savedTask != null) {
                    newTask.describe()
                    val mergedTask = taskScheduler.mergeTasks(newTask, savedTask)
                    // Manual tasks are merged but not scheduled; the others are scheduled from the
                    // merged task, not the new one.
                    if (!newTask.manual) {
                        taskScheduler.scheduleTask(mergedTask, true, TriggerCategory.SCHEDULE_PRECONFIGURED_TASK_TRIGGER)
                    }
                } else {
                    // A task with no saved match is registered only when it is not manual.
                    if (!newTask.manual) {
                        taskScheduler.registerTask(newTask)
                    } else {
                        newTask.describe()
                    }
                }
            }
        }

        val reportController = this.reportController as TaskItemConfigMapper

        // All registry jobs are cancelled before any are scheduled again, so jobs from the
        // previous config do not remain beside the new ones.
        synchronized(reportController.jobRegistry()) {
            val existingCohorts = reportController.jobRegistry().allJobs()
            reportController.cancelJobs(existingCohorts, true)
        }

        // Reads the config through the mapper's sdk, not this.androidId, and builds manifests with
        // the sdk's task factory.
        val currentSchedulerConfig = (reportController.sdk.configSource().value as CarrierConfigReader).taskSchedulerConfig
        val taskManifestList = currentSchedulerConfig.taskItemConfigs.map { model -> reportController.sdk.taskFactory().create(model) }

        synchronized(reportController.jobRegistry()) {
            taskManifestList.forEach { manifest ->
                reportController.scheduleJobs(manifest.jobs)
                reportController.scheduleJobs(manifest.followUpJobs)
            }
        }

        val taskConfig = (reportController.sdk.configSource().value as CarrierConfigReader).taskSchedulerConfig.taskConfig
        synchronized(reportController.jobRegistry()) {
            // The stored jobs for each cross-task delay's task id are scheduled as well.
            for (cohortData in taskConfig.crossTaskDelays) {
                val derivedConfigs = reportController.sdk.jobStore().jobsFor(cohortData.taskId)
                reportController.scheduleJobs(derivedConfigs)
            }
        }
    }

    /**
     * A successful parse is merged, stored and, when its hash is new, applied. A failed parse is
     * reported with the raw input. Any other result is ignored.
     */
    fun updateConfig(configJson: String) {
        val configSource = this.androidId as ConfigSource
        val response = (this.installationUuid as SystemServiceHolder).parseConfig(configJson)

        if (response is ConfigSuccess) {
            // Read before the value is replaced below, so the hash check compares against the
            // config in force before this call, or null if none.
            val currentConfig = configSource.value as CarrierConfigReader?
            val config = response.config
            val project = config.taskSchedulerConfig
            val tasks = MeasurementConfigDefaults.create()
            val allGrids = DefaultTaskItems.items
            val defaultSchedulerConfig = TasksConfig(CrossTaskDelays(), allGrids, true)
            val allApps = ArrayList<TaskItemConfig>()
            val fetchSettingsData = config.configHash
            allApps.addAll(project.taskItemConfigs)

            // Append default task items whose id is not already configured
            for (app in allGrids) {
                // Configured items win over defaults with the same id: configured [a, b] and
                // defaults [b, c] give [a, b, c]. Added defaults join the list, so a repeated
                // default id is added once.
                if (allApps.isEmpty() || allApps.none { it.id == app.id }) {
                    allApps.add(app)
                }
            }

            // Only the item list changes; the incoming task config and call state flag are kept.
            val allAppsModel = TasksConfig(project.taskConfig, allApps, project.useTelephonyCallState)

            val updatedProject = config.copy(taskSchedulerConfig = allAppsModel)

            val updatedResponse = ConfigSuccess(updatedProject)
            updatedProject.toString()
            Diagnostics.trace()

            val sdk = configSource.sdk as SdkBase
            val configMapper = sdk.configMapper()
            val configObject = (configMapper.measurementMapper as MeasurementConfigMapper).toJson(updatedProject.measurementConfig)
            val schedulerMapper = configMapper.schedulerMapper as SharedComponent
            val schedulerConfig = updatedProject.taskSchedulerConfig
            val taskConfigMapper = schedulerMapper.taskConfigMapper as Dispatcher
            val taskConfig = schedulerConfig.taskConfig
            // A failure while serializing the delays is reported and replaced by an empty object,
            // so the rest is still saved.
            val taskConfigJson = try {
                val taskConfigObject = JSONObject()
                val delayJsons = taskConfig.crossTaskDelays.map { (taskConfigMapper.delayMapper as CrossTaskDelayMapper).toJson(it) }
                val delaysArray = JSONArray()
                for (delayJson in delayJsons) {
                    delaysArray.put(delayJson)
                }
                taskConfigObject.put("cross_task_delays", delaysArray)
                taskConfigObject
            } catch (e: Exception) {
                (taskConfigMapper.crashReporter as CrashReporter).reportException(e)
                JSONObject()
            }
            configObject.put("task_config", taskConfigJson)

            val taskItemMapper = schedulerMapper.taskItemMapper as TaskItemConfigMapper
            // Only JSONException is caught; other exceptions from the item mapper leave
            // updateConfig before anything is saved.
            val tasksJson = try {
                val tasksArray = JSONArray()
                for (item in schedulerConfig.taskItemConfigs) {
                    tasksArray.put(taskItemMapper.taskItemToJson(item))
                }
                tasksArray
            } catch (e: JSONException) {
                taskItemMapper.sdk.crashReporter().reportException(e)
                JSONArray()
            }
            configObject.put("tasks", tasksJson)
            configObject.put("use_telephony_call_state", schedulerConfig.useTelephonyCallState)

            // The saved shape is {"content": {lastModifiedAt, metaId, config_id, config_hash,
            // cohort_id, "config": {measurement fields, task_config, tasks,
            // use_telephony_call_state}}}.
            val jsonObject = JSONObject().apply {
                put("lastModifiedAt", updatedProject.lastModifiedAt)
                put("metaId", updatedProject.metaId)
                put("config_id", updatedProject.configId)
                put("config_hash", updatedProject.configHash)
                put("cohort_id", updatedProject.cohortId)
                put("config", configObject)
            }
            val wrapper = JSONObject()
            wrapper.put("content", jsonObject)
            val serialized = wrapper.toString()

            if (serialized.length > 0) {
                // The merged config goes into force with its serialized copy even when the hash
                // check below does not apply it.
                configSource.value = updatedProject
                sdk.preferences().putString("sdk_config_json-back", serialized)
            }

            // An empty hash always counts as a change, and so does any hash when no config was in
            // force before.
            if (fetchSettingsData.length == 0 || fetchSettingsData != currentConfig?.configHash) {
                val configModel = updatedResponse.config
                // The "back" timestamp is written only for a non-empty hash.
                if (configModel.configHash.length > 0) {
                    val now = (this.appInstance as DateTimeRepository).currentTimeMillis()
                    (configSource.sdk as SdkBase).preferences().putLong("back", now)
                }

                (this.settingsUpdater as ConfigApplier).applyConfig(configModel)
                // Runs after the config source was updated above, so it schedules from the merged
                // config, default items included.
                this.scheduleTasks()
                val excludedDevicesStore = this.excludedDevicesStore as ExcludedDeviceStore

                val settingsModel = configModel.measurementConfig
                val permissionsModel = settingsModel.settings
                val excludedDeviceModel = permissionsModel.excludedDevices

                // Swaps in the new list; preferences are rewritten only when it differs from the
                // old one.
                var prevSettings = excludedDevicesStore.excludedDevices.getAndSet(excludedDeviceModel)
                if (prevSettings != excludedDeviceModel) {
                    val prefs = excludedDevicesStore.prefs.value as SharedPreferences
                    val jsonW = JSONArray(excludedDeviceModel).toString()
                    prefs.edit().putString("excludedDevices", jsonW)?.apply()
                }
            }

        } else if (response is ConfigFailure) {
            Diagnostics.trace()
            val crashReporter = this.platform as CrashReporter
            // The full raw config string is appended to the reported message.
            crashReporter.reportError(response.error, "Unable to initialise config: " + configJson)
        }
    }
}
