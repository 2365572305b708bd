/*
 * Checks the SDK's start-up path, run by handing an SdkBase to a SystemServiceHolder, together
 * with the SDK's config parser. Each start reads its flags from sdk_preferences. Disabled switches
 * decide what is skipped or deleted, a legacy database is migrated once and marked done, and
 * stored config tasks are scheduled. The SDK is initialised only with a location permission and a
 * non-empty key. Preferences and databases persist within one test, so later starts see the
 * effects of earlier ones.
 */
package app.telemetry

import android.app.Application
import android.content.Context
import android.content.ContentValues
import app.db.LegacyDatabaseHelper
import app.jobs.SdkInitializer
import app.model.ConfigFailure
import app.model.ConfigSuccess
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reporting.CrashReporter
import sdk.core.SdkApplication
import sdk.core.SdkBase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkStartTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use fetches the preferences again.
     */
    private val sdkPrefs get() = context.getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE)

    private fun newSdk() = object : SdkBase() {
        override fun getEcqResultsRepository() = TODO()
        override fun getActiveTasksRepository() = TODO()
        override fun getCrashReporter() = CrashReporter()
    }.apply { appContext = context }

    /**
     * Builds the stored envelope, with the config under content.config beside its metadata. The
     * cohort can be left out to check its default.
     */
    private fun config(hash: String = "abc", cohort: Boolean = true) = JSONObject().put(
        "content", JSONObject()
            .put("config", JSONObject("""{"interval":1000,"settings":{"excluded_devices":["pixel"]},"tasks":[{"id":5,"name":"download"}]}"""))
            .put("lastModifiedAt", "2026-01-01").put("metaId", 2).put("config_id", 7).put("config_hash", hash)
            .apply { if (cohort) put("cohort_id", "c1") }
    ).toString()

    /** The app's start: the SDK as holder, run on the start-up thread. */
    private fun start(sdk: SdkBase, state: String? = null) = SystemServiceHolder().apply { holder = sdk; this.state = state }.run()

    private fun legacyDatabase(result: String, vararg settings: Pair<String, String>) {
        LegacyDatabaseHelper(context).writableDatabase.apply {
            insert("results", null, ContentValues().apply { put("name", result); put("time", 100L) })
            settings.forEach { (key, value) -> insert("settings", null, ContentValues().apply { put("key", key); put("value", value) }) }
            close()
        }
    }

    private val legacyExists get() = context.getDatabasePath("sdk_legacy.db").exists()

    private fun names(rows: List<ContentValues>) = rows.map { it.getAsString("name") }

    @Test
    fun parseConfigReadsTheContentOrFails() {
        val parser = newSdk().configParser()
        val parsed = (parser.parseConfig(config()) as ConfigSuccess).config
        assertEquals(listOf("2026-01-01", 2, 7, "abc", "c1"), with(parsed) { listOf(lastModifiedAt, metaId, configId, configHash, cohortId) })
        assertEquals(1000L, parsed.measurementConfig.interval)
        assertEquals(listOf("pixel"), parsed.measurementConfig.settings.excludedDevices)
        assertEquals(listOf(5L to "download"), parsed.taskSchedulerConfig.tasks.map { it.id to it.name })
        // A missing cohort_id parses as an empty string.
        assertEquals("", (parser.parseConfig(config(cohort = false)) as ConfigSuccess).config.cohortId)

        assertTrue((parser.parseConfig("  ") as ConfigFailure).error is IllegalArgumentException)
        val missingHash = JSONObject(config()).apply { getJSONObject("content").remove("config_hash") }.toString()
        // Blank input fails with IllegalArgumentException, and a missing config_hash fails with
        // JSONException, so the hash is required while the cohort is not.
        assertTrue((parser.parseConfig(missingHash) as ConfigFailure).error is JSONException)
    }

    @Test
    fun runDoesNothingWhenDisabledAndDeletesContributionWhenAsked() {
        val contribution = context.getSharedPreferences("sdkinsdkcontribution", Context.MODE_PRIVATE)
        contribution.edit().putString("data", "x").commit()
        // With both switches off, start must leave the contribution data and the legacy database
        // alone.
        sdkPrefs.edit().putBoolean("sdk_enabled", false).putBoolean("contribution_enabled", false).commit()
        legacyDatabase("legacy")
        start(newSdk())
        assertTrue(context.getSharedPreferences("sdkinsdkcontribution", Context.MODE_PRIVATE).contains("data"))
        assertTrue(legacyExists)

        sdkPrefs.edit().putBoolean("sdk_enabled", true).commit()
        // Enabling only the SDK, with contribution still off, makes start delete the contribution
        // data.
        start(newSdk(), "com.opensignal.sdk")
        assertFalse(context.getSharedPreferences("sdkinsdkcontribution", Context.MODE_PRIVATE).contains("data"))
        // The SDK's own package skips the migration.
        assertTrue(legacyExists)
        assertFalse(sdkPrefs.contains("is_legacy_migration_done"))
    }

    @Test
    fun runMigratesTheLegacyDatabaseOnceAndSchedulesTheConfiguredTasks() {
        // A fetched config under this key supplies the download task to schedule.
        sdkPrefs.edit().putString("sdk_config_json-back", config()).commit()
        val sdk = newSdk()
        sdk.resultDao().insertRow(sdk.scheduledTasksTable(), ContentValues().apply {
            put("id", 9L); put("name", "overdue"); put("time", 1L); put("run_index", 0)
        })
        // Without the legacy database there is nothing to migrate.
        start(sdk)
        assertFalse(sdkPrefs.contains("is_legacy_migration_done"))
        // The overdue row keeps its time of 1 after a start with nothing to migrate.
        assertEquals(1L, sdk.resultDao().findById(sdk.scheduledTasksTable(), 9L)!!.getAsLong("time"))

        legacyDatabase("legacy", "config_last_fetch" to "500", "region" to "eu")
        start(sdk)
        // The migration copies the legacy result into the job results table, the region setting
        // into the key-value store and config_last_fetch into the back timestamp. It then sets the
        // flag to the string true and deletes the legacy file.
        assertEquals(listOf("legacy"), names(sdk.resultDao().queryAll(sdk.jobResultsTable())))
        assertEquals("eu", sdk.keyValueStore().getString("region", null))
        assertEquals("true", sdkPrefs.getString("is_legacy_migration_done", null))
        assertFalse(legacyExists)
        assertEquals(500L, sdkPrefs.getLong("back", 0L))
        val scheduled = sdk.resultDao().queryAll(sdk.scheduledTasksTable())
        // The same start moves the overdue row to a later time and adds a row for the configured
        // download task.
        assertTrue(scheduled.single { it.getAsString("name") == "overdue" }.getAsLong("time") > 1L)
        assertTrue("download" in names(scheduled))

        // The flag keeps a later legacy database from being migrated again.
        legacyDatabase("second")
        start(newSdk())
        // The single row shows that the second legacy database was neither read nor deleted.
        assertEquals(listOf("legacy"), names(sdk.resultDao().queryAll(sdk.jobResultsTable())))
        assertTrue(legacyExists)
    }

    @Test
    fun migrationAppliesTheLegacyConfigStateOnlyWhenItIsDueEarlier() {
        fun migrate(stored: Long, loaded: Long, fetched: Boolean = true): Long {
            // Clearing the preferences also clears the migration flag, so each call migrates a
            // fresh legacy database.
            sdkPrefs.edit().clear().putLong("back", stored).apply { if (fetched) putString("sdk_config_json-back", config()) }.commit()
            legacyDatabase("legacy", "config_last_fetch" to loaded.toString())
            start(newSdk())
            return sdkPrefs.getLong("back", 0L)
        }
        // A stored -1 counts as unset, so 2000 is taken. 1000 replaces 2000 as the earlier time,
        // 2000 does not replace 1000, and a legacy -1 leaves the stored value.
        assertEquals(2000L, migrate(-1L, 2000L))
        assertEquals(1000L, migrate(2000L, 1000L))
        assertEquals(1000L, migrate(1000L, 2000L))
        assertEquals(1000L, migrate(1000L, -1L))
        // With no fetched config in force, the state is cleared so that one is fetched at once.
        assertEquals(-1L, migrate(-1L, 2000L, fetched = false))
    }

    @Test
    fun runStartsTheSdkOnlyWithPermissionAndApiKey() {
        // The initializer starts the app's SDK.
        SdkApplication.appContext = context
        val sdk = newSdk()
        sdk.keyValueStore().putString("api_key", "key-1")
        start(sdk)
        // Without the fine location permission the key is not passed on. The check uses a mismatch
        // because apiKey is static and may hold an older value.
        assertNotEquals("key-1", SdkInitializer.apiKey)

        shadowOf(context).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        start(sdk)
        assertEquals("key-1", SdkInitializer.apiKey)

        // An empty key never reaches the initializer, which refuses it.
        sdk.keyValueStore().putString("api_key", "")
        start(sdk)
        assertEquals("key-1", SdkInitializer.apiKey)
    }
}
