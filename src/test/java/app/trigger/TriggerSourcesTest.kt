/*
 * Robolectric tests check how trigger sources hook into platform callbacks and report to a
 * TaskCallback that records every fired trigger in order. The network triggers share one
 * NetworkCallbackRegistry registered with the shadow ConnectivityManager. Tests drive its
 * callbacks directly, then expect the callback list to be empty once listening stops. Other tests
 * drive app visibility through a real activity lifecycle, audio mode changes, and cell info
 * changes from a TelephonyStateHolder, and look trigger states up by exact name.
 */
package app.trigger

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Range
import androidx.media3.common.f
import app.config.ConfigSource
import app.connectivity.NetworkCallbackRegistry
import app.network.NetworkStateRepository
import app.stabiliser.NetworkEventStabiliser
import app.task.TaskCallback
import app.telephony.TelephonyMonitor
import app.telephony.TelephonyStateHolder
import app.triggers.AppVisibilityRepository
import app.triggers.AudioModeListener
import app.triggers.AudioModeTrigger
import app.triggers.CellularWifiTrigger
import app.triggers.ConditionTrigger
import app.triggers.DeviceConnectionRepository
import app.triggers.NetworkTrigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import results.EcqResultsRepository
import sdk.core.DeviceSdkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TriggerSourcesTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private val network = ShadowNetwork.newInstance(1)
    /**
     * Holds fired triggers in arrival order, so tests can check both which ones fired and how
     * often.
     */
    private val fired = ArrayList<f>()
    private val listener = TaskCallback { fired.add(it) }
    private val repository = NetworkStateRepository(context, null)
    /**
     * single() fails unless exactly one callback is registered, so all the listened network
     * triggers must share one registry.
     */
    private val registry get() = connectivity.networkCallbacks.single() as NetworkCallbackRegistry

    @Test
    fun networkBlockedTriggerJoinsTheRegistryOnlyWhileListenedTo() {
        val trigger = NetworkBlockedTrigger(repository)
        assertEquals(TriggerCategory.NETWORK_BLOCKED_TRIGGER, trigger.u())
        assertEquals(listOf(TriggerState.NETWORK_BLOCKED, TriggerState.NETWORK_UNBLOCKED), trigger.v())
        trigger.F(listener)
        // After this call, the test expects lastBlocked set and the trigger fired once.
        registry.onBlockedStatusChanged(network, true)
        assertEquals(true, trigger.lastBlocked)
        assertEquals(listOf<f>(trigger), fired)
        // Passing null to F is expected to leave no network callback registered.
        trigger.F(null)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun networkChangesPassThroughTheStabiliserOnceSettled() {
        val stabiliser = NetworkEventStabiliser()
        val connection = ConnectionChangedTrigger(DeviceConnectionRepository(repository), repository, stabiliser)
        val wifi = CellularWifiTrigger(repository, stabiliser, 1)
        val cellular = CellularWifiTrigger(repository, stabiliser, 0)
        val wifiOnOff = ConditionTrigger(repository, stabiliser)
        val networkTrigger = NetworkTrigger(repository, stabiliser)
        assertEquals(TriggerCategory.WIFI_CONNECTED_STATE_TRIGGER, wifi.u())
        assertEquals(listOf(TriggerState.CELLULAR_CONNECTED, TriggerState.CELLULAR_DISCONNECTED), cellular.v())
        assertEquals(TriggerCategory.NETWORK_CONNECTED_TRIGGER, networkTrigger.u())
        listOf(connection, wifi, wifiOnOff, networkTrigger).forEach { it.F(listener) }
        // Available and lost arrive back to back, and nothing fires until the main looper
        // advances.
        registry.onAvailable(network)
        registry.onLost(network)
        assertTrue(fired.isEmpty())
        // After 3 s of simulated time, each of the four listened triggers appears exactly once:
        // four entries, four distinct triggers. The two events thus collapse into one report per
        // trigger. The cellular trigger is never listened to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(setOf<f>(connection, wifi, wifiOnOff, networkTrigger), fired.toSet())
        assertEquals(4, fired.size)
        connection.F(null)
        wifi.F(null)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun networkGenerationSourceFollowsCapabilitiesWhileListenedTo() {
        val sdk = DeviceSdkInfo(0)
        val ecq = EcqResultsRepository(context, null, sdk, ConfigSource(Any()))
        val telephony = TelephonyMonitor(context.getSystemService(TelephonyManager::class.java)!!, sdk, ecq, Range(0L, 0L))
        val source = NetworkGenerationSource(telephony, repository)
        assertEquals(TriggerCategory.NETWORK_GENERATION_TRIGGER, source.u())
        // The generation source offers 13 states.
        assertEquals(13, source.v().size)
        source.F(listener)
        // Even an empty capability change fires the source once.
        registry.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance())
        assertEquals(listOf<f>(source), fired)
        source.F(null)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun appLifecycleTriggerFiresOnForegroundAndBackground() {
        val visibility = AppVisibilityRepository(context)
        val trigger = AppLifecycleTrigger(visibility)
        // Calling F twice with the same listener must not add the trigger twice to the visibility
        // listeners.
        trigger.F(listener)
        trigger.F(listener)
        assertEquals(listOf<f>(trigger), visibility.listeners)
        // setup brings the activity to the foreground and stop sends it to the background, each
        // firing the trigger once.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        activity.stop()
        assertEquals(listOf<f>(trigger, trigger), fired)
        trigger.F(null)
        assertTrue(visibility.listeners.isEmpty())
    }

    @Test
    fun audioModeChangesFireOnlyOnARealChange() {
        val trigger = AudioModeTrigger(context.getSystemService(AudioManager::class.java)!!, DeviceSdkInfo(0)) { it.run() }
        assertEquals(TriggerCategory.AUDIO_STATE_TRIGGER, trigger.u())
        trigger.F(listener)
        // Two wrappers report the same mode, but only the first is a change, so the trigger fires
        // once. The inline executor means no looper idling is needed.
        AudioModeListener(trigger).onModeChanged(AudioManager.MODE_IN_CALL)
        AudioModeListener(trigger).onModeChanged(AudioManager.MODE_IN_CALL)
        assertEquals(AudioManager.MODE_IN_CALL, trigger.audioMode)
        assertEquals(listOf<f>(trigger), fired)
    }

    @Test
    fun cellTriggerListensToTheStateHolderOnce() {
        val telephonyManager = context.getSystemService(TelephonyManager::class.java)!!
        val sdk = DeviceSdkInfo(0)
        val holder = TelephonyStateHolder(telephonyManager)
        val telephony = TelephonyMonitor(telephonyManager, sdk, EcqResultsRepository(context, holder, sdk, ConfigSource(Any())), Range(0L, 0L))
        val trigger = ConditionTrigger(telephony)
        assertEquals(TriggerCategory.CELL_TRIGGER, trigger.u())
        // The holder already has one listener once the trigger is built, before F is called.
        assertEquals(1, holder.listeners.size)
        trigger.F(listener)
        // A null cell info list still fires the trigger.
        holder.onCellInfoChanged(null)
        assertEquals(listOf<f>(trigger), fired)
        val noHolder = TelephonyMonitor(telephonyManager, sdk, EcqResultsRepository(context, null, sdk, ConfigSource(Any())), Range(0L, 0L))
        // Without a holder, the cell trigger offers five states.
        assertEquals(5, ConditionTrigger(noHolder).v().size)
    }

    @Test
    fun typesAreFoundByTheirExactName() {
        // Matching is by exact, case-sensitive name, so the lower-case form finds nothing and
        // returns null.
        assertEquals(TriggerState.WIFI_ON, TriggerTypeLookup.fromName("WIFI_ON"))
        assertNull(TriggerTypeLookup.fromName("wifi_on"))
    }
}
