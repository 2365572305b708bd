/*
 * Exercises the SDK's config update path. ConfigUpdater builds a config model from its fields. The
 * updater obtained from the SDK parses a JSON response, completes it with a default task, saves
 * and applies it, and schedules its tasks. A minimal SdkBase subclass is rebuilt over the
 * Robolectric application before each test. The tests then read each effect back on its own from
 * the config source, the settings applier, the SDK preferences, the job store and the task
 * database.
 */
package app.config

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.model.CarrierConfigReader
import configuration.ConfigApplier
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import reporting.CrashReporter
import results.EcqResultsStore
import sdk.core.SdkApplication
import sdk.core.SdkBase

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigUpdaterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var sdk: SdkBase

    @Before
    fun setUp() {
        // The context goes on SdkApplication before the SDK object is built, because
        // getCrashReporter below reads it through SdkApplication.
        SdkApplication.appContext = context
        sdk = object : SdkBase() {
            // These repositories throw, so a test that reaches them fails at once.
            override fun getEcqResultsRepository(): EcqResultsStore = throw UnsupportedOperationException()
            override fun getActiveTasksRepository(): CrashReporter = throw UnsupportedOperationException()
            override fun getCrashReporter(): CrashReporter = SdkApplication.getCrashReporter()
        }
        sdk.appContext = context
    }

    /**
     * Builds a config response with the given hash and task list. The interval, the excluded
     * device and the 100 ms cross-task delay for task 5 stay fixed.
     */
    private fun config(hash: String, tasks: String) =
        """{"content":{"lastModifiedAt":"2026-12-01","metaId":3,"config_id":7,"config_hash":"$hash","cohort_id":"c",
           "config":{"interval":3600000,"settings":{"excluded_devices":["Pixel X"]},
           "task_config":{"cross_task_delays":[{"task_id":5,"delay_ms":100}]},"tasks":[$tasks]}}}"""

    /**
     * Reads the config in force. The cast throws if the source holds null.
     */
    private fun current() = sdk.configSource().value as CarrierConfigReader

    /**
     * Job names in the order the job store lists them, which is the order the cross-task delay
     * changes.
     */
    private fun jobs() = sdk.jobStore().allJobs().map { it.name }

    /**
     * Returns the stored time of the named task, or null when the scheduled_tasks table has no row
     * for it.
     */
    private fun scheduledTime(name: String) = context.openOrCreateDatabase("sdk_tasks.db", 0, null).use { db ->
        db.rawQuery("SELECT time FROM scheduled_tasks WHERE name = ?", arrayOf(name)).use { if (it.moveToFirst()) it.getLong(0) else null }
    }

    @Test
    fun buildNamesEveryMissingFieldThenBuildsTheModel() {
        val updater = ConfigUpdater()
        updater.platform = 2
        updater.androidId = "a"
        // With only platform and androidId set, build fails and names every other required field
        // in one message.
        val error = runCatching { updater.build() }.exceptionOrNull()!!
        assertEquals("Missing required properties: sdkVersion gmpAppId installationUuid buildVersion displayVersion", error.message)
        updater.sdkVersion = "1.0"
        updater.gmpAppId = "app"
        updater.installationUuid = "uuid"
        // reportController and appInstance fill the fields the message called buildVersion and
        // displayVersion, as the seventh and eighth model values show.
        updater.reportController = "42"
        updater.appInstance = "4.2"
        assertEquals(ConfigModel("1.0", "app", 2, "uuid", "a", null, "42", "4.2", null, null, null), updater.build())
    }

    @Test
    fun newConfigIsCompletedSavedAppliedAndItsTasksScheduled() {
        val updater = sdk.configUpdater()
        // With no config in force before, the first hashed one counts as new.
        sdk.configSource().value = null
        updater.updateConfig(config("h1", """{"id":5,"name":"download"}"""))
        val first = current()
        // Task 0 is appended after the configured task 5.
        assertEquals(listOf(5L, 0L), first.taskSchedulerConfig.tasks.map { it.id })
        assertEquals(3_600_000L, first.measurementConfig.interval)
        // The settings applier received the very object that is now in force.
        assertSame(first, (updater.settingsUpdater as ConfigApplier).appliedConfig)
        assertNotNull(sdk.preferences().getLong("back", null))
        // The excluded device list reaches both the in-memory store and its preferences, where it
        // is kept as a JSON array.
        assertEquals(listOf("Pixel X"), sdk.excludedDeviceStoreLazy.value.excludedDevices.get())
        assertEquals("[\"Pixel X\"]", sdk.excludedDevicesPrefsLazy.value.getString("excludedDevices", null))
        // The saved JSON parses back to the same config.
        val saved = sdk.configParser().parseConfig(sdk.preferences().getString("sdk_config_json-back")!!)
        assertEquals(listOf(5L, 0L), (saved as app.model.ConfigSuccess).config.taskSchedulerConfig.tasks.map { it.id })
        // The cross-task delay of task 5 moves its jobs after the others.
        assertEquals(listOf("default", "download"), jobs())

        // The same hash: the config is kept but neither applied nor rescheduled.
        updater.updateConfig(config("h1", """{"id":6,"name":"upload"}"""))
        // The new task list replaces the one in force even though the hash is the same.
        assertEquals(listOf(6L, 0L), current().taskSchedulerConfig.tasks.map { it.id })
        assertSame(first, (updater.settingsUpdater as ConfigApplier).appliedConfig)
        assertEquals(listOf("default", "download"), jobs())

        // A new hash reschedules: the dropped task goes, the kept one keeps its saved schedule.
        context.openOrCreateDatabase("sdk_tasks.db", 0, null).use { it.execSQL("UPDATE saved_tasks SET schedule = '{\"time\":77,\"index\":3}' WHERE name = 'default'") }
        // A new hash reschedules the tasks. Just before this call, default was given a saved
        // schedule with time 77, and the reschedule is expected to reuse it.
        updater.updateConfig(config("h2", """{"id":6,"name":"upload"}"""))
        // Task 6 has no cross-task delay, so its job now comes before default.
        assertEquals(listOf("upload", "default"), jobs())
        // The task that is absent from the new config loses its scheduled row.
        assertEquals(null, scheduledTime("download"))
        assertEquals(77L, scheduledTime("default"))
    }

    @Test
    fun badConfigIsReportedAndChangesNothing() {
        val before = current()
        // An empty body and a config with no hash are both rejected.
        sdk.configUpdater().updateConfig("")
        sdk.configUpdater().updateConfig("""{"content":{"config":{}}}""")
        // The default config stays in force as the same object: its hash is empty and no config
        // JSON was saved.
        assertSame(before, current())
        assertEquals("", before.configHash)
        assertEquals(null, sdk.preferences().getString("sdk_config_json-back"))
        assertTrue(JSONArray(before.taskSchedulerConfig.tasks.map { it.name }).toString().contains("default"))
    }
}
