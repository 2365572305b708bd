package app.codec

import android.util.JsonReader
import java.io.IOException

/**
 * Decodes one JSON value from the reader.
 */
interface JsonDecoder<T> {
    /**
     * Reader errors pass through as IOException, so a decoder need not catch them.
     */
    @Throws(IOException::class)
    fun decode(reader: JsonReader): T
}
