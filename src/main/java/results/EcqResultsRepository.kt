package results

import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import app.cellular.NetworkGeneration
import app.config.ConfigSource
import app.radio.NrState
import app.radio.NrStateReader
import app.radio.RatParser
import app.telephony.TelephonyStateHolder
import sdk.core.DeviceSdkInfo

/**
 * The device's radio and app state that measurements and trigger conditions read: NR state and
 * network generation, the app's standby bucket and the current Wi-Fi name.
 */
open class EcqResultsRepository(
    private val context: Context,
    @JvmField val telephonyStateHolder: TelephonyStateHolder?,
    @JvmField val sdkInfo: DeviceSdkInfo,
    @JvmField val configSource: ConfigSource,
) {
    @JvmField val ratParser = RatParser()
    @JvmField val nrStateReader = NrStateReader(ratParser)

    /** The NrState value that the current service state names, or null when it names none. */
    fun getNrState(): Int? {
        // No holder or no service state gives null; the value is read from the state's text.
        val dump = telephonyStateHolder?.serviceState?.toString() ?: return null
        // The first word after "nrState="; no match, or a name that is no NrState, gives null.
        val name = Regex("nrState=(\\w+)").find(dump)?.groupValues?.get(1)
        return NrState.values().find { it.name == name }?.getNrValue()
    }

    fun networkGenerationFor(networkType: Int): NetworkGeneration = when (networkType) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM,
        -> NetworkGeneration.TWO_G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
        -> NetworkGeneration.THREE_G
        // 19 is LTE carrier aggregation.
        TelephonyManager.NETWORK_TYPE_LTE, 19 -> NetworkGeneration.FOUR_G
        TelephonyManager.NETWORK_TYPE_NR -> NetworkGeneration.FIVE_G
        else -> NetworkGeneration.UNKNOWN
    }

    /** The app's standby bucket (UsageStatsManager.STANDBY_BUCKET_*), null before Android 9. */
    fun getStandbyBucket(): Int? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?)?.appStandbyBucket
        } else {
            // getAppStandbyBucket exists only from Android 9 (API 28).
            null
        }

    /** The connected Wi-Fi network's name without quotes, null when unknown. */
    @Suppress("DEPRECATION")
    fun currentWifiName(): String? {
        // The application context is used here, as WifiManager fetched from an activity context
        // can hold that activity on older Android.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = wifiManager?.connectionInfo?.ssid ?: return null
        // UNKNOWN_SSID stands for no connection or no right to see it. Quotes wrap only UTF-8
        // names, so other names come back as they are.
        return if (ssid == WifiManager.UNKNOWN_SSID) null else ssid.removeSurrounding("\"")
    }
}
