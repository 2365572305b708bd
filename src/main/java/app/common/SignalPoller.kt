package app.common

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.lang.ref.WeakReference

/**
 * Tells a network type listener, held weakly, the current network type that clock reads.
 */
class SignalPoller(val listener: WeakReference<*>, val clock: NetworkTypeClock)

/**
 * Reads the current network type: 0 unknown, 1 offline, 2 Wi-Fi, 3 to 5 cellular 2G to 4G,
 * 7 Ethernet, 8 other, 9 5G.
 */
class NetworkTypeClock(private val context: Context) {
    @Suppress("DEPRECATION")
    fun currentType(): Int {
        // No connectivity service counts as unknown (0), not offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        val info = manager.activeNetworkInfo
        // A network that is present but not connected counts as offline, the same as no active
        // network.
        if (info == null || !info.isConnected) return 1
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_ETHERNET -> 7
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                // The 2G subtypes map to 3, LTE to 5 and NR to 9.
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 3
                TelephonyManager.NETWORK_TYPE_LTE -> 5
                TelephonyManager.NETWORK_TYPE_NR -> 9
                // An explicitly unknown subtype gives 0. Every subtype not listed, the 3G ones
                // among them, is taken as 4.
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> 0
                else -> 4
            }
            else -> 8
        }
    }
}
