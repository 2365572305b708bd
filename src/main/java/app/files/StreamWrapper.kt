package app.files

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/** Wraps the output stream of a file that is being written. */
object StreamWrapper {
    /**
     * Returns stream itself, so closing the result closes the file's stream.
     */
    @JvmStatic
    fun wrap(stream: FileOutputStream, file: File): OutputStream = stream
}
