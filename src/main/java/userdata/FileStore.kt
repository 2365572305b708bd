package userdata

import files.FileLocation
import org.json.JSONArray
import java.io.File

/** Writes a session's keys to a file of its own below the file location. */
class FileStore(private val location: FileLocation) {
    /**
     * A session's internal and public keys are kept in separate files.
     */
    fun keysFile(sessionId: String, internal: Boolean): File =
        File(File(location.directory, sessionId), if (internal) "internal-keys" else "keys")

    fun writeKeys(sessionId: String, keys: List<String>, internal: Boolean) {
        val file = keysFile(sessionId, internal)
        // Creates the session directory on first write; writeText then replaces any earlier keys
        // file.
        file.parentFile?.mkdirs()
        file.writeText(JSONArray(keys).toString())
    }
}
