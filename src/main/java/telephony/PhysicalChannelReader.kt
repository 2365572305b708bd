package telephony

import android.telephony.PhysicalChannelConfig

/** Keeps the physical channel configs last reported for the subscription. */
class PhysicalChannelReader {
    /**
     * Volatile, so a list assigned on one thread is seen by readers elsewhere; an empty list gives
     * null.
     */
    @Volatile
    @JvmField
    var channels: List<PhysicalChannelConfig> = emptyList()

    /** 4 (mmWave) when an NR channel uses band n257 or above, null otherwise. */
    fun nrFrequencyRange(): Int? =
        if (channels.any { it.networkType == 20 && it.band >= 257 }) 4 else null
}
