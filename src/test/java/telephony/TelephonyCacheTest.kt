/*
 * Checks a cache that builds one telephony monitor per subscription id and keeps it, and a helper
 * that formats two range bounds into a bracketed string. The first test fills every dependency
 * field before calling monitorFor. The second test uses a bare cache whose executor and
 * crashReporter fields hold the two bound strings.
 */
package telephony

import android.app.Application
import android.telephony.TelephonyManager
import app.telephony.AppSettings
import app.triggers.EventBus
import config.ConfigSource
import device.mapping.NetworkChecker
import managers.ManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import reporting.CrashReporter
import reporting.Reporter
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import telephonystate.PollingPolicy
import time.DateTimeRepository
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelephonyCacheTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun oneMonitorPerSubscriptionIsBuiltAndKept() {
        val cache = TelephonyCache().apply {
            managerProvider = ManagerProvider(context)
            deviceSdkInfo = DeviceSdkInfo(0)
            dateTimeRepository = DateTimeRepository(1)
            appSettings = AppSettings(35)
            networkChecker = NetworkChecker(0)
            permissionChecker = PermissionChecker(context)
            appInfo = AppInfo(context, DeviceSdkInfo(0))
            pollingPolicy = PollingPolicy()
            eventBus = EventBus(context.getSharedPreferences("p", 0))
            reporter = Reporter()
            configSource = ConfigSource()
            // The executor runs each task at once on the calling thread, so any work it is handed
            // is done before the asserts.
            executor = Executor { it.run() }
            crashReporter = CrashReporter()
            // The monitors are kept by subscription id in this map.
            monitors = LinkedHashMap<Int, Any>()
        }
        val monitor = cache.monitorFor(0)!!
        // The second call for id 0 returns the monitor that was already kept, not a new one.
        assertSame(monitor, cache.monitorFor(0))
        // The monitor uses the system's TelephonyManager service.
        assertSame(context.getSystemService(TelephonyManager::class.java), monitor.telephonyManager)
        assertNotNull(monitor.state)
        // No monitor is built for subscription 1.
        assertNull(cache.monitorFor(1))
    }

    @Test
    fun rangeStringFallsBackForMissingOrBracketedBounds() {
        val cache = TelephonyCache()
        // When neither bound is set, both fall back to -32768.
        assertEquals("[-32768,-32768]", cache._rangeLimitsString())
        cache.executor = "-120"
        cache.crashReporter = "[5"
        // "-120" is used as it is, while "[5" starts with a bracket and falls back to -32768.
        assertEquals("[-120,-32768]", cache._rangeLimitsString())
    }
}
