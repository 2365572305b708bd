/*
 * Covers the SDK core under Robolectric: device info, the SdkApplication singleton's cached
 * repositories and task collection, a named Wi-Fi trigger, the numbered service and module
 * providers, the thread factory and the uncaught-exception handler. startSdk sets the singleton's
 * context and clears its cached fields before each use, because the object outlives a single test.
 */
package sdk.core

import android.app.ActivityManager
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import app.stabiliser.NetworkEventStabiliser
import app.task.Task
import app.trigger.WifiConnectedTrigger
import app.trigger.WifiConnectedTriggerType
import app.trigger.connectWifi
import app.triggers.CellularWifiTrigger
import app.excluded.ExcludedDeviceStore
import app.jobs.scheduling.TaskQueue
import app.network.NetworkStateRepository
import app.trigger.NetworkBlockedTrigger
import app.trigger.NetworkConfig
import app.triggers.EventBus
import app.triggers.InstallationInfoRepository
import collection.DataCollector
import config.ConfigSource
import device.mapping.NetworkChecker
import device.mapping.ScheduledTestFactory
import execution.SdkRestarter
import io.sentry.Sentry
import io.sentry.SentryOptions
import model.JobResult
import monitoring.RamMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import probes.ProbeTaskFactory
import probes.ProbeTaskProvider
import remoteconfig.CarrierConfigReader
import remoteconfig.RemoteConfig
import remoteconfig.SdkConfig
import telephony.TelephonyWrapper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkCoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Nulling the cached reporter and repositories makes the next getter calls create them for
     * this test's context.
     */
    private fun startSdk(): SdkApplication {
        SdkApplication.appContext = context
        SdkApplication.crashReporter = null
        SdkApplication.activeTasksRepository = null
        SdkApplication.ecqResultsRepository = null
        SdkApplication._networkStateRepository = null
        return SdkApplication
    }

    @Test
    fun appInfoReadsRamAndCores() {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // The shadowed memory info gives AppInfo 4,000,000,000 bytes of total RAM to read.
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4_000_000_000L })
        val info = AppInfo(context, DeviceSdkInfo(0))
        assertEquals(4_000_000_000L, info.totalRam)
        assertEquals(Runtime.getRuntime().availableProcessors(), info.coreCount)
        // Both version flags hold on the SDK level this test runs at.
        assertTrue(info.isAndroid10OrLater && info.isAndroid12OrLater)
    }

    @Test
    fun sdkCachesItsRepositoriesAndCollectsStoredTasks() {
        val sdk = startSdk()
        assertSame(sdk.getCrashReporter(), sdk.getCrashReporter())
        assertSame(sdk.getEcqResultsRepository(), sdk.getEcqResultsRepository())
        val dao = sdk.resultDao()
        fun row(id: Long, name: String, time: Long) = ContentValues().apply { put("id", id); put("name", name); put("time", time) }
        // Two rows go into the scheduled-tasks table with run indexes, and one row goes into the
        // job-results table without one.
        dao.insertRow(sdk.scheduledTasksTable(), row(1, "late", 50).apply { put("run_index", 2) })
        dao.insertRow(sdk.scheduledTasksTable(), row(2, "early", 10).apply { put("run_index", 0) })
        dao.insertRow(sdk.jobResultsTable(), row(3, "result", 30))
        val tasks = sdk.getActiveTasksRepository().collectTasks()
        assertSame(sdk.getActiveTasksRepository(), sdk.getActiveTasksRepository())
        // The scheduled rows come first, early (time 10) before late (50), and then the
        // job-results row with run index -1. That row has time 30, which lies between the two, so
        // the result is not one list sorted by time.
        assertEquals(
            listOf(
                JobResult(2, "scheduled_tasks", "early", 10, 0),
                JobResult(1, "scheduled_tasks", "late", 50, 2),
                JobResult(3, "result", "result", 30, -1)
            ),
            tasks
        )
    }

    @Test
    fun aNamedWifiTriggerOnTheSdksOwnRepositoryReadsTheCurrentWifiName() {
        // The Wi-Fi connection is set up before the SDK and its network repository are created.
        connectWifi(context, "Home-5G")
        val sdk = startSdk()
        assertSame(sdk.networkStateRepository(), sdk.networkStateRepository())
        val wifi = CellularWifiTrigger(sdk.networkStateRepository(), NetworkEventStabiliser(), 1)
        // The trigger tests the task's name pattern against the current Wi-Fi name: "Home.*"
        // matches "Home-5G" and "Office" does not.
        fun named(pattern: String) = WifiConnectedTrigger(WifiConnectedTriggerType.WIFI_CONNECTED_TO_SPECIFIC_NETWORK, wifi,
            sdk.getEcqResultsRepository()).isSatisfied(object : Task { override val networkNamePattern = pattern })
        assertEquals(listOf(true, false), listOf(named("Home.*"), named("Office")))
    }

    @Test
    fun providersBuildWhatTheirIdsName() {
        val sdk = startSdk()
        // Ids 0 to 7 each build one object; ids 1 and 4 both give SharedPreferences, compared here
        // by implementation class.
        val lazyTypes = (0..7).map { LazyServiceProvider(sdk, it)()::class }
        assertEquals(
            listOf(
                NetworkConfig::class, context.getSharedPreferences("x", 0)::class, TaskQueue::class,
                NetworkBlockedTrigger::class, context.getSharedPreferences("x", 0)::class,
                ExcludedDeviceStore::class, TelephonyWrapper::class, RamMonitor::class
            ),
            lazyTypes
        )
        // Id 4 returns the SDK's cached excluded-devices preferences, not a new instance.
        assertSame(sdk.excludedDevicesPrefsLazy.value, LazyServiceProvider(sdk, 4)())
        // Several module ids build the same class and differ only in the kind value checked below.
        val moduleTypes = (0..12).map { ModuleProvider(it)()::class }
        assertEquals(
            listOf(
                ScheduledTestFactory::class, NetworkChecker::class, ScheduledTestFactory::class, NetworkChecker::class,
                ScheduledTestFactory::class, NetworkChecker::class, ProbeTaskFactory::class, ProbeTaskProvider::class,
                DataCollector::class, ScheduledTestFactory::class, ScheduledTestFactory::class, NetworkChecker::class,
                InstallationInfoRepository::class
            ),
            moduleTypes
        )
        // Ids 0, 2, 4, 9 and 10 build ScheduledTestFactory with kinds 0, 7, 8, 2 and 19
        // respectively.
        assertEquals(listOf(0, 7, 8, 2, 19), listOf(0, 2, 4, 9, 10).map { (ModuleProvider(it)() as ScheduledTestFactory).kind })
    }

    @Test
    fun threadsAreNamedAndGetTheSdkHandlerOnlyInMode2() {
        val handler = SdkExceptionHandler(context, startSdk().getCrashReporter(), EventBus(context.getSharedPreferences("p", 0)))
        // Each factory reads a mode from the carrier config; mode 2 gets the SDK handler and mode
        // 0 does not.
        fun factory(mode: Int) = SdkThreadFactory("worker-", handler, ConfigSource().apply {
            reader = CarrierConfigReader(RemoteConfig(SdkConfig(mode)))
        })
        val first = factory(2).newThread {}
        val second = factory(0).newThread {}
        assertSame(handler, first.uncaughtExceptionHandler)
        assertNotSame(handler, second.uncaughtExceptionHandler)
        // Names are the prefix plus a number. The second factory's thread number is one more than
        // the first factory's, so the counter is shared between factories.
        assertEquals(first.name.removePrefix("worker-").toInt() + 1, second.name.removePrefix("worker-").toInt())
    }

    @Test
    fun uncaughtExceptionIsReportedAndTheSdkRestartedOnceWithConsent() {
        val sent = ArrayList<String?>()
        // Events are recorded by message and then dropped, as in the reporter tests.
        Sentry.init { options: SentryOptions ->
            options.dsn = "https://key@localhost/1"
            options.isEnableUncaughtExceptionHandler = false
            options.setBeforeSend { event, _ -> sent.add(event.throwable?.message); null }
        }
        val prefs: SharedPreferences = context.getSharedPreferences("privacy", Context.MODE_PRIVATE)
        // Consent is stored in the preferences the event bus reads, and the restart depends on it.
        prefs.edit().putBoolean("data_consent", true).apply()
        val handler = SdkExceptionHandler(context, startSdk().getCrashReporter(), EventBus(prefs))
        handler.uncaughtException(Thread.currentThread(), IllegalStateException("first"))
        handler.uncaughtException(Thread.currentThread(), IllegalStateException("second"))
        Sentry.close()
        // Clears any interrupt status left on the test thread after the handler ran.
        Thread.interrupted()
        assertEquals(listOf("first", "second"), sent)
        val app = shadowOf(context)
        // Exactly one stop with the execute action and one start in monitoring mode: the second
        // exception is reported but does not restart the SDK again.
        assertEquals(SdkRestarter.ACTION_EXECUTE, app.nextStoppedService.action)
        assertEquals("START_MONITORING", app.nextStartedService.getStringExtra("EXECUTION_TYPE"))
        assertNull(app.nextStartedService)
    }
}
