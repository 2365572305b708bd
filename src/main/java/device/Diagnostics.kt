package device

import android.util.Log

/**
 * Marks a point of interest in the SDK's debug log.
 */
object Diagnostics {
    @JvmStatic
    fun record() {
        Log.d("Diagnostics", "record")
    }

    /**
     * Same as record: both write one fixed debug line.
     */
    @JvmStatic
    fun trace() = record()
}
