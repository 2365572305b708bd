package app.trigger

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.media3.common.f
import app.connectivity.NetworkCallbackRegistry
import app.network.NetworkStateRepository
import app.task.TaskCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TriggerSourcesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private val fired = ArrayList<f>()
    private val listener = TaskCallback { fired.add(it) }

    @Test
    fun networkBlockedTriggerJoinsTheRegistryOnlyWhileListenedTo() {
        val trigger = NetworkBlockedTrigger(NetworkStateRepository(context, null))
        assertEquals(TriggerCategory.NETWORK_BLOCKED_TRIGGER, trigger.u())
        assertEquals(listOf(TriggerState.NETWORK_BLOCKED, TriggerState.NETWORK_UNBLOCKED), trigger.v())
        trigger.F(listener)
        val callback = connectivity.networkCallbacks.single() as NetworkCallbackRegistry
        callback.onBlockedStatusChanged(ShadowNetwork.newInstance(1), true)
        assertEquals(true, trigger.lastBlocked)
        assertEquals(listOf<f>(trigger), fired)
        trigger.F(null)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
