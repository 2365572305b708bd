package binary

/**
 * intAt masks each byte with 0xFF to drop its sign, so bytes 00 00 01 02 give 258. position + 3
 * must lie within the array.
 */
object BigEndian {
    /** The four bytes at position as one big-endian int. */
    @JvmStatic
    fun intAt(data: ByteArray, position: Int): Int =
        (data[position].toInt() and 0xFF shl 24) or (data[position + 1].toInt() and 0xFF shl 16) or
            (data[position + 2].toInt() and 0xFF shl 8) or (data[position + 3].toInt() and 0xFF)
}
