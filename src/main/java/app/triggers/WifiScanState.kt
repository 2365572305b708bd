/*
 * Mutable holder of Wi-Fi scan timestamps and two rate values, kept alongside a WifiManager.
 */
package app.triggers

import android.net.wifi.WifiManager

class WifiScanState(
    val wifiManager: WifiManager,
) {
    var timestamp: Long = 0
    var previousTimestamp: Long = -1
    var lastRateA: Double = 0.0
    var lastRateB: Double = 0.0
}
