package app.datastore

import android.util.JsonWriter
import app.codec.JsonTextEncoder

/** Encodes a session event as a JSON object of its key and value. */
object SessionEvents {
    @JvmField
    val SESSION_EVENT_ENCODER = JsonTextEncoder<DataStoreEntry>(::writeEntry)

    fun writeEntry(writer: JsonWriter, entry: DataStoreEntry) {
        // For example, key a and value b give {"key":"a","value":"b"}.
        writer.beginObject().name("key").value(entry.key).name("value").value(entry.value).endObject()
    }
}
