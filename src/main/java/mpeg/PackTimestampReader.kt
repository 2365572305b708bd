package mpeg

import androidx.media3.common.C
import androidx.media3.common.util.ParsableByteArray

/** Reads the system clock reference of an MPEG-2 program stream pack header. */
object PackTimestampReader {
    /**
     * Reads the 33-bit SCR base (90 kHz) from the six bytes at the current position, which is left
     * unchanged; C.TIME_UNSET when fewer than nine bytes are left or a marker bit is off.
     */
    @JvmStatic
    fun readScr(bytes: ParsableByteArray): Long {
        if (bytes.bytesLeft() < 9) return C.TIME_UNSET
        val d = bytes.data
        val p = bytes.position
        // Each byte is widened to an unsigned 0..255 Long, so shifts past bit 31 keep their bits.
        val b = LongArray(6) { (d[p + it].toInt() and 0xFF).toLong() }
        if ((b[0] and 0xC4) != 0x44L || (b[2] and 0x04) != 0x04L || (b[4] and 0x04) != 0x04L || (b[5] and 0x01) != 0x01L) {
            return C.TIME_UNSET
        }
        // From the top: 3 bits of b[0], 2 of b[0], 8 of b[1], 5+2 of b[2], 8 of b[3], 5 of b[4],
        // 33 in all. For example, b[1]=1 alone gives 1 shl 20 = 1048576.
        return ((b[0] and 0x38) shr 3 shl 30) or ((b[0] and 0x03) shl 28) or (b[1] shl 20) or
            ((b[2] and 0xF8) shr 3 shl 15) or ((b[2] and 0x03) shl 13) or (b[3] shl 5) or ((b[4] and 0xF8) shr 3)
    }
}
