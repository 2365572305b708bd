package util

/**
 * Turns stream timestamps into playback times: the offset is added to each unadjusted timestamp;
 * until the first one is seen, samples start at firstSampleTimestampUs. Unset values are
 * Long.MIN_VALUE + 1.
 */
class TimestampAdjuster(private val firstSampleTimestampUs: Long) {
    @JvmField
    var lastUnadjustedTimestampUs = -9223372036854775807L

    @JvmField
    var timestampOffsetUs = -9223372036854775807L

    fun getFirstSampleTimestampUs(): Long = firstSampleTimestampUs
}
