package app.codec

import android.util.JsonWriter
import java.io.StringWriter

/**
 * Encodes a value as JSON text through its write function.
 */
class JsonTextEncoder<T>(private val write: (JsonWriter, T) -> Unit) {
    fun encode(value: T): String {
        val text = StringWriter()
        // use closes the writer even when write throws. Closing fails on an unfinished document.
        JsonWriter(text).use { write(it, value) }
        return text.toString()
    }
}
