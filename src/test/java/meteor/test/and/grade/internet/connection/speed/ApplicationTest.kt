/*
 * Checks under Robolectric that starting the application builds one Koin container, forces light
 * mode, hands its context to the SDK, registers an upgrade receiver and times onCreate. It also
 * checks that granted fine location plus a stored API key fill the scheduled-tasks table from the
 * carrier config. Start-up work runs on the StartupService executor, so the tests and the teardown
 * submit an empty task there and block on its future before they check state or stop Koin.
 */
package meteor.test.and.grade.internet.connection.speed

import android.Manifest
import android.content.Intent
import app.model.CarrierConfigReader
import androidx.appcompat.app.AppCompatDelegate
import io.sentry.android.core.performance.AppStartMetrics
import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver
import ne.StartupService
import sdk.core.SdkApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.error.KoinAppAlreadyStartedException
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import u5.DeviceUtils

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric
     * created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @After
    fun stop() {
        // Blocking on an empty task makes the teardown wait until that executor reaches it; Koin
        // is stopped only afterwards, so each test can start the container again.
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        GlobalContext.stopKoin()
    }

    @Test
    fun startsOneContainerRegistersReceiverRunsStartupAndTimesTheStart() {
        assertSame(app, Application.instance)
        assertNotNull(GlobalContext.getOrNull())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The start-up task loads the performance config in the background.
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        assertNotNull(Application.configLoader.thresholds)
        assertSame(app, SdkApplication.context())
        // Registration can happen after onCreate returns, so the receiver list is polled in 10 ms
        // steps for up to five seconds.
        val deadline = System.currentTimeMillis() + 5000
        // Only AppUpgradedReceiver registrations whose filter has the package-replaced action
        // count, and exactly one is expected.
        fun upgradeReceivers() = shadowOf(app).registeredReceivers
            .filter { it.broadcastReceiver is AppUpgradedReceiver && it.intentFilter.hasAction(Intent.ACTION_MY_PACKAGE_REPLACED) }
        while (upgradeReceivers().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(1, upgradeReceivers().size)
        val span = AppStartMetrics.getInstance().applicationOnCreateTimeSpan
        assertTrue(span.hasStopped())
        assertEquals(Application::class.java.name + ".onCreate", span.description)
        // A second onCreate on the same app must fail because Koin is already running; the catch
        // also checks Koin's message.
        try {
            app.onCreate()
            // AssertionError is not the caught type, so it escapes and fails the test if onCreate
            // returned normally.
            throw AssertionError("a second start must throw")
        } catch (e: KoinAppAlreadyStartedException) {
            assertEquals("A Koin Application has already been started", e.message)
        }
    }

    @Test
    fun theStartWithLocationPermissionAndAStoredApiKeySchedulesTheConfiguredTasks() {
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        val sdk = SdkApplication
        // The table is emptied first, so the comparison below sees only the rows written by the
        // new start.
        sdk.resultDao().deleteWhere(sdk.scheduledTasksTable(), null, null)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        sdk.keyValueStore().putString("api_key", "key-1")
        // Koin is stopped so the second onCreate can start it again with the permission and key
        // already in place.
        GlobalContext.stopKoin()
        app.onCreate()
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        // List equality also checks order: the stored rows must carry the configured task names in
        // the config's order.
        val configured = (sdk.configSource().value as CarrierConfigReader).taskSchedulerConfig.taskItemConfigs.map { it.name }
        assertEquals(configured, sdk.resultDao().queryAll(sdk.scheduledTasksTable()).map { it.getAsString("name") })
        // The SDK singleton outlives this test's app: its key and tasks go, so later tests start clean.
        sdk.keyValueStore().putString("api_key", "")
        sdk.resultDao().deleteWhere(sdk.scheduledTasksTable(), null, null)
    }
}
