package scanconfig

/** Caps on the information elements kept from a Wi-Fi scan result; a negative value means no cap. */
data class WifiScanConfig(val maxElements: Int, val maxElementBytes: Int)
