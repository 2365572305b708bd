package sdk.core

import android.app.ActivityManager
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkCoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun appInfoReadsRamAndCores() {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4_000_000_000L })
        val info = AppInfo(context, DeviceSdkInfo(0))
        assertEquals(4_000_000_000L, info.totalRam)
        assertEquals(Runtime.getRuntime().availableProcessors(), info.coreCount)
    }
}
