package util

/**
 * Bytes read from position up to limit.
 */
class ParsableByteArray(@JvmField val data: ByteArray) {
    @JvmField
    var position = 0

    /**
     * Starts at the end of data; bytesLeft turns negative if position passes limit.
     */
    @JvmField
    var limit = data.size

    fun bytesLeft(): Int = limit - position
}
