package util

import androidx.media3.common.C

/**
 * Turns stream timestamps into playback times: the offset is added to each unadjusted timestamp;
 * until the first one is seen, samples start at firstSampleTimestampUs. Unset values are
 * C.TIME_UNSET.
 */
class TimestampAdjuster(private val firstSampleTimestampUs: Long) {
    /**
     * Stays C.TIME_UNSET until a first timestamp is seen.
     */
    @JvmField
    var lastUnadjustedTimestampUs = C.TIME_UNSET

    @JvmField
    var timestampOffsetUs = C.TIME_UNSET

    /**
     * The start given at construction; it never changes.
     */
    fun getFirstSampleTimestampUs(): Long = firstSampleTimestampUs
}
