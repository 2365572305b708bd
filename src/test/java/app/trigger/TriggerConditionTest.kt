/*
 * Robolectric tests check that each trigger's isSatisfied answer follows device state staged
 * through platform shadows. The state covered is audio mode, battery broadcasts, cells and NR
 * state, Wi-Fi connectivity, blocked networks, screen, app standby bucket, location providers and
 * device events. Each test stages the shadow state first, then builds the triggers and evaluates
 * them against one shared task whose network name pattern is Home.*. Results are compared as
 * ordered lists, so every expected boolean lines up with the condition at the same position.
 */
package app.trigger

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.util.Range
import app.config.ConfigSource
import app.core.CarrierConfigReader
import app.network.NetworkStateRepository
import app.stabiliser.NetworkEventStabiliser
import app.system.SystemServiceHolder
import app.task.Task
import app.telephony.TelephonyMonitor
import app.telephony.TelephonyStateHolder
import app.trigger.base.BaseTrigger
import app.triggers.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import results.EcqResultsRepository
import sdk.core.DeviceSdkInfo

/** Connects the device to the Wi-Fi network [ssid], the only network the platform then reports. */
fun connectWifi(context: Context, ssid: String) {
    // Robolectric starts with default networks, so clearing them first leaves the Wi-Fi one added
    // below as the only entry.
    val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
    connectivity.clearAllNetworks()
    val wifiNetwork = ShadowNetwork.newInstance(7)
    // The network is registered both as a connected TYPE_WIFI NetworkInfo and, next, with the
    // Wi-Fi transport capability. Code reading either API therefore sees Wi-Fi.
    connectivity.addNetwork(wifiNetwork, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    connectivity.setNetworkCapabilities(wifiNetwork, ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
    // This SSID is what the name-based checks compare with the task's pattern.
    shadowOf(context.getSystemService(WifiManager::class.java))
        .setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TriggerConditionTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val sdk = DeviceSdkInfo(0)
    /**
     * Home.* is a regular expression, and the Home-5G network joined through connectWifi matches
     * it.
     */
    private val task = object : Task { override val networkNamePattern = "Home.*" }
    /**
     * Keeps argument order, so each result lines up with the expected entry at the same index.
     */
    private fun satisfied(vararg conditions: BaseTrigger) = conditions.map { it.isSatisfied(task) }
    /**
     * The carrier defaults to a plain Any when a test needs no particular config.
     */
    private fun ecq(holder: TelephonyStateHolder? = null, carrier: Any = Any()) = EcqResultsRepository(context, holder, sdk, ConfigSource(carrier))
    /**
     * The !! throws if Robolectric offers no service of that type.
     */
    private inline fun <reified T> service(): T = context.getSystemService(T::class.java)!!

    @Test
    fun audioBatteryAndPowerConditions() {
        // Communication mode counts as a call and as a VoIP call, but not as a telephony call. The
        // not-on-VoIP condition therefore fails.
        service<AudioManager>().mode = AudioManager.MODE_IN_COMMUNICATION
        // The executor lambda runs each task at once, so no looper has to be idled.
        val audio = AudioModeTrigger(service(), sdk) { it.run() }
        assertEquals(listOf(true, false, true, false), satisfied(TriggerCondition(AudioCallState.AUDIO_ON_CALL, audio),
            TriggerCondition(AudioCallState.AUDIO_ON_TELEPHONY_CALL, audio), TriggerCondition(AudioCallState.AUDIO_ON_VOIP_CALL, audio),
            TriggerCondition(AudioCallState.AUDIO_NOT_ON_VOIP_CALL, audio)))
        // Level 30 of scale 200 is 15 %, which the battery instance treats as low. The full status
        // counts as power connected.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL))
        // The second argument picks the category: 0 gives the battery one and 1 the power one.
        val battery = PowerOrBatteryTrigger(context, 0)
        val power = PowerOrBatteryTrigger(context, 1)
        assertEquals(listOf(TriggerCategory.BATTERY_STATE_TRIGGER, TriggerCategory.POWER_STATE_TRIGGER), listOf(battery.u(), power.u()))
        assertEquals(listOf(true, false, true, false), satisfied(TriggerCondition(BatteryLevelState.LOW, battery),
            TriggerCondition(BatteryLevelState.OK, battery), TriggerCondition(PowerConnectedTriggerType.CONNECTED, power),
            TriggerCondition(PowerConnectedTriggerType.DISCONNECTED, power)))
    }

    @Test
    fun cellAndNetworkGenerationConditions() {
        shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE)
        val telephonyManager = service<TelephonyManager>()
        // One NR cell at NRARFCN 630000 sits next to a default LTE cell, with NR as the data
        // network type.
        val nr = CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder().setNrarfcn(630000).build()).build()
        shadowOf(telephonyManager).setAllCellInfo(listOf(CellInfoLteBuilder.newBuilder().build(), nr))
        shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR)
        val holder = TelephonyStateHolder(telephonyManager)
        // The platform prints the NR frequency range this way; 4 is mmWave.
        holder.onServiceStateChanged(object : ServiceState() { override fun toString() = "mNrFrequencyRange=4" })
        val carrier = CarrierConfigReader(CarrierConfigReader.Settings(CarrierConfigReader.NrSettings(1)))
        // Each call builds a cell trigger whose monitor gets the given range.
        fun cells(lower: Long, upper: Long) = ConditionTrigger(TelephonyMonitor(telephonyManager, sdk, ecq(holder, carrier), Range(lower, upper)))
        // 620000..653333 contains 630000, so the NR cell counts.
        val inRange = cells(620000, 653333)
        // The 1..10 range leaves the NR condition false, while the 0..0 range still reports NR.
        assertEquals(listOf(true, true, false, false, true), satisfied(TriggerCondition(CellTriggerType.LTE_CELL, inRange),
            TriggerCondition(CellTriggerType.NR_CELL, inRange), TriggerCondition(CellTriggerType.GSM_CELL, inRange),
            TriggerCondition(CellTriggerType.NR_CELL, cells(1, 10)), TriggerCondition(CellTriggerType.NR_CELL, cells(0, 0))))
        // With NR as the data type and frequency range 4, this source reports 5G connected,
        // available, standalone and mmWave enabled, and 4G disconnected. Only mmWave disabled
        // fails.
        val generation = NetworkGenerationSource(TelephonyMonitor(telephonyManager, sdk, ecq(holder, carrier), Range(0L, 0L)), NetworkStateRepository(context, null))
        val types = listOf(NetworkGenerationTriggerType.FIVE_G_CONNECTED, NetworkGenerationTriggerType.FOUR_G_DISCONNECTED,
            NetworkGenerationTriggerType.FIVE_G_AVAILABLE, NetworkGenerationTriggerType.FIVE_G_STANDALONE_CONNECTED,
            NetworkGenerationTriggerType.FIVE_G_MMWAVE_ENABLED, NetworkGenerationTriggerType.FIVE_G_MMWAVE_DISABLED)
        assertEquals(listOf(true, true, true, true, true, false), satisfied(*types.map { TriggerCondition(it, generation) }.toTypedArray()))
    }

    @Test
    fun connectionWifiAndBlockedConditions() {
        // Only Home-5G is connected, so cellular reads as down and Wi-Fi as up.
        connectWifi(context, "Home-5G")
        val repository = NetworkStateRepository(context, ecq())
        val stabiliser = NetworkEventStabiliser()
        // The third argument selects cellular for 0 and Wi-Fi for 1.
        val cellular = CellularWifiTrigger(repository, stabiliser, 0)
        val wifi = CellularWifiTrigger(repository, stabiliser, 1)
        assertEquals(listOf(true, false, true, false, true), satisfied(TriggerCondition(CellularConnectedState.DISCONNECTED, cellular),
            TriggerCondition(CellularConnectedState.CONNECTED, cellular),
            TriggerCondition(NetworkConnectedTriggerType.CONNECTED, NetworkTrigger(repository, stabiliser)),
            TriggerCondition(WifiOnTriggerType.OFF, ConditionTrigger(repository, stabiliser)),
            TriggerCondition(WifiOnTriggerType.ON, ConditionTrigger(repository, stabiliser))))
        // This is the same EcqResultsRepository passed in above. Given it, the specific-network
        // check matches Home-5G against Home.* and succeeds. Given null, that check fails.
        val named = repository.networkInfo as EcqResultsRepository
        assertEquals(listOf(true, true, false, false), satisfied(WifiConnectedTrigger(WifiConnectedTriggerType.WIFI_CONNECTED, wifi, null),
            WifiConnectedTrigger(WifiConnectedTriggerType.WIFI_CONNECTED_TO_SPECIFIC_NETWORK, wifi, named),
            WifiConnectedTrigger(WifiConnectedTriggerType.WIFI_CONNECTED_TO_SPECIFIC_NETWORK, wifi, null),
            WifiConnectedTrigger(WifiConnectedTriggerType.WIFI_DISCONNECTED, wifi, null)))
        // The trigger starts unblocked. Setting lastBlocked directly flips both answers without
        // any network callback.
        val blocked = NetworkBlockedTrigger(repository)
        assertEquals(listOf(false, true), satisfied(TriggerCondition(NetworkBlockedTriggerType.NETWORK_BLOCKED, blocked),
            TriggerCondition(NetworkBlockedTriggerType.NETWORK_UNBLOCKED, blocked)))
        blocked.lastBlocked = true
        assertEquals(listOf(true, false), satisfied(TriggerCondition(NetworkBlockedTriggerType.NETWORK_BLOCKED, blocked),
            TriggerCondition(NetworkBlockedTriggerType.NETWORK_UNBLOCKED, blocked)))
    }

    @Test
    fun screenBucketAndLocationConditions() {
        // A non-interactive device reads as screen off.
        shadowOf(service<PowerManager>()).setIsInteractive(false)
        val screen = ConditionTrigger(SystemServiceHolder(service()))
        assertEquals(listOf(false, true), satisfied(TriggerCondition(ScreenStateTriggerType.SCREEN_ON, screen),
            TriggerCondition(ScreenStateTriggerType.SCREEN_OFF, screen)))
        shadowOf(service<UsageStatsManager>()).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_FREQUENT)
        // In the FREQUENT bucket, the FREQUENT and RARE conditions hold and WORKING_SET does not.
        // Here the trigger comes before the bucket in the arguments.
        val bucket = ConditionTrigger(ecq())
        assertEquals(listOf(false, true, true), satisfied(TriggerCondition(bucket, AppStandbyBucket.WORKING_SET),
            TriggerCondition(bucket, AppStandbyBucket.FREQUENT), TriggerCondition(bucket, AppStandbyBucket.RARE)))
        shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION)
        val locationManager = service<LocationManager>()
        // With both the GPS and network providers off, location counts as disabled, yet the
        // optional enabled condition still holds.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val settings = LocationSettingsDataSource(locationManager)
        assertEquals(listOf(false, true, true), satisfied(TriggerCondition(LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY, settings),
            TriggerCondition(LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY, settings),
            TriggerCondition(LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL, settings)))
        // GPS is turned on before a location with time 1000 and 10 m accuracy is simulated, so the
        // data source has an enabled provider to read.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { time = 1000; accuracy = 10f })
        val location = LocationDataSource(locationManager)
        // The first check takes the new fix; with no newer one the location has then expired.
        assertEquals(listOf(true, true), satisfied(TriggerCondition(LocationTriggerType.LOCATION_HAS_IMPROVED, location),
            TriggerCondition(LocationTriggerType.LOCATION_EXPIRED, location)))
    }

    @Test
    fun deviceStateTriggersNeedNoCondition() {
        val device = DeviceTriggerDataSource()
        val repository = NetworkStateRepository(context, null)
        val connection = ConnectionChangedTrigger(DeviceConnectionRepository(repository), repository, NetworkEventStabiliser())
        // Boot and shutdown come from the same device source and are told apart only by the added
        // byte 0.
        val triggers = listOf(DeviceStateTrigger(device), DeviceStateTrigger(device, 0.toByte()),
            DeviceStateTrigger(ConnectionChangedTriggerType.CONNECTION_CHANGED, connection), DeviceStateTrigger(WifiScanTriggerType.WIFI_SCAN, device))
        assertEquals(listOf(TriggerState.DEVICE_BOOT, TriggerState.DEVICE_SHUTDOWN, TriggerState.CONNECTION_CHANGED, TriggerState.WIFI_SCAN),
            triggers.map { it.getTriggerType() })
        // All four hold with no state staged at all.
        assertTrue(triggers.all { it.isSatisfied(task) })
    }
}
