package app.codec

import android.util.JsonReader
import app.config.DataStoreEntryList
import app.config.FrameData
import app.datastore.SessionEvents

/**
 * JSON helpers of the report decoders and encoders.
 */
object JsonArrays {
    /** A report as a JSON array of its entries. */
    @JvmField
    val REPORT_ENCODER = JsonTextEncoder<DataStoreEntryList> { writer, report ->
        writer.beginArray()
        // Entries are written in list order, and an empty report gives [].
        report.entries.forEach { SessionEvents.writeEntry(writer, it) }
        writer.endArray()
    }

    /** Each item of a JSON array through the decoder. */
    fun <T> readArray(reader: JsonReader, decoder: JsonDecoder<T>): List<T> {
        val items = ArrayList<T>()
        reader.beginArray()
        // Stops at the array's end. Each decode call must read exactly one item, or the reader
        // goes out of step.
        while (reader.hasNext()) items.add(decoder.decode(reader))
        reader.endArray()
        return items
    }

    /** A stack frame: pc and symbol are required, file, offset and importance are optional. */
    fun readFrame(reader: JsonReader): FrameData {
        var pc: Long? = null
        var symbol: String? = null
        var file: String? = null
        var offset = 0L
        var importance = 0
        reader.beginObject()
        // Unknown names are skipped, and a repeated name keeps its last value.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "pc" -> pc = reader.nextLong()
                "symbol" -> symbol = reader.nextString()
                "file" -> file = reader.nextString()
                "offset" -> offset = reader.nextLong()
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // For example, with both absent the message reads "Missing required properties: pc
        // symbol".
        val missing = (if (pc == null) " pc" else "") + (if (symbol == null) " symbol" else "")
        if (pc == null || symbol == null) throw IllegalStateException("Missing required properties:$missing")
        // An absent file stays null. An absent offset or importance becomes 0.
        return FrameData(pc, symbol, file, offset, importance)
    }
}
