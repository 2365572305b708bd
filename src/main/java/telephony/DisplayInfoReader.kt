package telephony

import android.telephony.TelephonyDisplayInfo

/** Keeps the display info last reported for the subscription. */
class DisplayInfoReader {
    /**
     * Volatile, so a value set on one thread is seen by readers on others.
     */
    @Volatile
    @JvmField
    var displayInfo: TelephonyDisplayInfo? = null

    /** 1 when the network is shown as 5G (NR NSA, NR mmWave or NR advanced), 0 otherwise, null unknown. */
    fun nrAvailability(): Int? {
        // Null until display info has been set.
        val info = displayInfo ?: return null
        return if (info.overrideNetworkType in 3..5) 1 else 0
    }
}
