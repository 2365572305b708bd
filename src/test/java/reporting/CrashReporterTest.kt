/*
 * Tests the roles CrashReporter takes under its different constructors. These are reporting to
 * Sentry with tags, a pool that forwards task failures, device exclusion, frame counting, reading
 * config update streams, building installation entries and writing keys to a session file. Sentry
 * is started before each test with a beforeSend hook that stores each event with its Message hint
 * and then drops it, so the list sent holds what would have gone out. Properties such as context
 * or excludedDevices take values of different types depending on which constructor built the
 * reporter.
 */
package reporting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.SparseIntArray
import androidx.core.app.FrameMetricsAggregator
import androidx.emoji2.text.x_2
import app.excluded.ExcludedDeviceStore
import app.triggers.InstallationInfoRepository
import app.triggers.PreferencesRepository
import configupdates.ConfigFetchHandler
import configupdates.ConfigMetadata
import configupdates.ConfigUpdateListener
import files.FileLocation
import installations.RegistrationStatus
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.android.core.LoadClass
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.FrameCounts
import io.sentry.util.LazyEvaluator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import permissions.PermissionChecker
import sdk.core.ReportingThreadPool
import java.io.File
import java.nio.file.Files
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReporterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The reporter reads the foreground time from these preferences, and the installation
     * repository is built on them too.
     */
    private val prefs = context.getSharedPreferences("sdk", Context.MODE_PRIVATE)
    /**
     * Each event is paired with its "Message" hint, which reportError fills from its second
     * argument.
     */
    private val sent = ArrayList<Pair<SentryEvent, Any?>>()

    @Before
    fun startSentry() {
        // Events stop in beforeSend, so nothing leaves the machine.
        Sentry.init { options: SentryOptions ->
            options.dsn = "https://key@localhost/1"
            // Off, so Sentry installs no uncaught-exception handler of its own in the test JVM.
            options.isEnableUncaughtExceptionHandler = false
            // Returning null drops the event after it has been recorded.
            options.setBeforeSend { event, hint -> sent.add(event to hint.get("Message")); null }
        }
    }

    @After
    fun stopSentry() = Sentry.close()

    /**
     * Builds the reporter the SDK uses, with the excludedDevices preferences, a permission checker
     * and installation info read from the sdk preferences.
     */
    private fun sdkReporter(): CrashReporter {
        val store = ExcludedDeviceStore(lazy { context.getSharedPreferences("excludedDevices", Context.MODE_PRIVATE) })
        val installation = InstallationInfoRepository(PreferencesRepository(prefs))
        return CrashReporter(context, { Unit }, store, PermissionChecker(context), lazy { installation })
    }

    @Test
    fun reportCallsCaptureWithPermissionAndVisibilityTags() {
        // The stored time becomes the visibility.in_foreground tag; no background time is stored,
        // so that tag reads "null".
        prefs.edit().putLong("app_last_put_in_foreground_time", 42L).apply()
        val reporter = sdkReporter()
        reporter.report(IllegalStateException("boom"))
        reporter.reportError(RuntimeException("bad json"), "while mapping")
        reporter.reportError("plain message")
        // One event per call: a throwable, a throwable with a message hint, and a plain message.
        assertEquals(3, sent.size)
        assertEquals("boom", sent[0].first.throwable!!.message)
        // No location permission was granted, so the tag is "false".
        assertEquals("false", sent[0].first.getTag("permissions.fine_location"))
        assertEquals("42", sent[0].first.getTag("visibility.in_foreground"))
        assertEquals("null", sent[0].first.getTag("visibility.in_background"))
        assertEquals("while mapping", sent[1].second)
        assertEquals("plain message", sent[2].first.message!!.formatted)
    }

    @Test
    fun poolReportsItsTasksFailuresButNotCancellations() {
        val pool = ReportingThreadPool(sdkReporter(), Executors.defaultThreadFactory())
        pool.submit { throw IllegalArgumentException("task failed") }
        // Cancelling the sleeping task must not be reported, so only the thrown
        // IllegalArgumentException reaches Sentry.
        pool.submit { Thread.sleep(10_000) }.cancel(true)
        pool.shutdown()
        // Waiting for termination ensures the failure has been reported before the check.
        pool.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(listOf("task failed"), sent.map { it.first.throwable!!.message })
    }

    @Test
    fun excludedDevicesAndBuildsReportNothing() {
        // Both reports must be dropped: the first for the SHV44 model, the second because the
        // stored JSON list of excluded devices names the current model.
        ShadowBuild.setModel("SHV44")
        sdkReporter().report(RuntimeException())
        ShadowBuild.setModel("Pixel")
        context.getSharedPreferences("excludedDevices", Context.MODE_PRIVATE).edit()
            .putString("excludedDevices", "[\"Pixel\"]").apply()
        sdkReporter().reportException(RuntimeException())
        assertTrue(sent.isEmpty())
    }

    @Test
    fun frameMetricsCountSlowAndFrozenFrames() {
        // Frame tracking is on and performance V2 is off for this reporter.
        val options = SentryAndroidOptions().apply { isEnableFramesTracking = true; isEnablePerformanceV2 = false }
        val reporter = CrashReporter(LoadClass(), options)
        // In FrameMetricsAggregator data, keys are frame durations in ms and values are counts: 50
        // frames at 10, 4 at 30 and 1 at 900. The totals expected are 55 frames, 4 slow and 1
        // frozen, so 30 ms counts as slow and 900 ms as frozen.
        val metrics = SparseIntArray().apply { put(10, 50); put(30, 4); put(900, 1) }
        reporter.context = LazyEvaluator<Any> {
            object : FrameMetricsAggregator() {
                /**
                 * Only the first metrics slot is supplied, which is the aggregator's
                 * total-duration slot.
                 */
                override fun getMetrics() = arrayOf(metrics)
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        reporter.startFrameTracking(activity)
        // The per-activity counts are kept in a map held in permissionChecker, keyed by activity.
        val counts = (reporter.permissionChecker as Map<*, *>)[activity] as FrameCounts
        assertEquals(listOf(55, 4, 1), listOf(counts.totalFrames, counts.slowFrames, counts.frozenFrames))
    }

    @Test
    fun newerConfigVersionIsFetchedAgainUntilAttemptsRunOut() {
        val failed = CountDownLatch(1)
        val reporter = CrashReporter()
        reporter.context = linkedSetOf(ConfigUpdateListener { failed.countDown() })
        // The stored template version is 4 and the stream announces 5, a newer version, which
        // starts a fetch.
        prefs.edit().putLong("last_template_version", 4L).apply()
        reporter.exclusions = ConfigFetchHandler(ConfigMetadata(prefs))
        // The reporter's bounded random draws always return 0 here.
        reporter.excludedBuilds = object : Random() {
            override fun nextInt(bound: Int) = 0
        }
        val executor = ScheduledThreadPoolExecutor(1)
        reporter.excludedDevices = executor
        reporter.readConfigUpdates("data: {\"latestTemplateVersionNumber\": 5}\n".byteInputStream())
        assertTrue(failed.await(5, TimeUnit.SECONDS))
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        // Three completed tasks on the single-thread executor are the fetch attempts made before
        // the listener was told of the failure.
        assertEquals(3L, executor.completedTaskCount)
    }

    @Test
    fun badUpdateMessagesTellEveryListenerAndADisabledFeatureStopsReading() {
        val calls = ArrayList<String>()
        val reporter = CrashReporter()
        reporter.context = linkedSetOf(ConfigUpdateListener { calls.add("first") }, ConfigUpdateListener { calls.add("second") })
        reporter.installationInfoRepository = ConfigUpdateListener { calls.add("disabled") }
        // The first line is not valid JSON, so every listener gets the error in insertion order;
        // the second line reports the feature disabled, which calls the disabled listener and
        // stops reading, so the third line is never parsed.
        reporter.readConfigUpdates("{bad}\n{\"featureDisabled\": true}\n{not read}\n".byteInputStream())
        assertEquals(listOf("first", "second", "disabled"), calls)
    }

    @Test
    fun installationEntryNeedsStatusAndTokenTimes() {
        val builder = CrashReporter()
        // build() fails with a message naming every missing required property.
        val error = runCatching { builder.build() }.exceptionOrNull()!!
        assertEquals("Missing required properties: registrationStatus expiresInSecs tokenCreationEpochInSecs", error.message)
        // On this builder, context holds the installation id, and the two Long properties hold
        // expiresInSecs (3600) and the token creation time (1000).
        builder.context = "fid"
        builder.setRegistrationStatus(RegistrationStatus.REGISTERED)
        builder.installationInfoRepository = 3600L
        builder.excludedDevices = 1000L
        val entry = builder.build()
        assertEquals("fid", entry.installationId)
        assertEquals(3600L, entry.expiresInSecs)
    }

    @Test
    fun keyUpdatesAreWrittenToTheSessionFile() {
        val dir = Files.createTempDirectory("keys").toFile()
        val reporter = CrashReporter("session1", FileLocation(dir), x_2())
        reporter.updateKey("a")
        reporter.updateKey("b")
        // Updating "a" again adds no duplicate; the file lists each key once, in first-seen order.
        reporter.updateKey("a")
        val file = File(dir, "session1/internal-keys")
        val deadline = System.currentTimeMillis() + 5000
        // The file is written in the background, so it is polled every 20 ms for up to five
        // seconds.
        while (!(file.exists() && file.readText() == "[\"a\",\"b\"]") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals("[\"a\",\"b\"]", file.readText())
    }
}
