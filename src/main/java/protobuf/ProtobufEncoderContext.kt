package protobuf

import encoding.ObjectEncoder
import java.io.OutputStream

/**
 * Writes protobuf fields to a stream; the encoders by class are those a message's fields are
 * encoded with.
 */
class ProtobufEncoderContext(
    private val output: OutputStream,
    @JvmField val objectEncoders: Map<Any, Any?>,
    @JvmField val valueEncoders: Map<Any, Any?>,
    @JvmField val fallbackEncoder: ObjectEncoder?
) {
    /** A length-delimited field; empty strings are left out. */
    fun add(fieldNumber: Int, value: String) {
        if (value.isEmpty()) return
        val bytes = value.toByteArray(Charsets.UTF_8)
        // The tag is the field number shl 3, or wire type 2; field 4 gives 0x22.
        writeVarint((fieldNumber shl 3 or 2).toLong())
        writeVarint(bytes.size.toLong())
        output.write(bytes)
    }

    /** A varint field; zero is left out. */
    fun add(fieldNumber: Int, value: Long) {
        if (value == 0L) return
        // Wire type 0, so the tag is the bare shift; field 5 gives 0x28.
        writeVarint((fieldNumber shl 3).toLong())
        writeVarint(value)
    }

    private fun writeVarint(value: Long) {
        var rest = value
        // Seven bits per byte, low bits first, with the high bit set while more follow; 300 writes
        // 0xAC 0x02. ushr ends negatives after ten bytes.
        while (rest and 0x7FL.inv() != 0L) {
            output.write(((rest and 0x7F) or 0x80).toInt())
            rest = rest ushr 7
        }
        output.write(rest.toInt())
    }
}
