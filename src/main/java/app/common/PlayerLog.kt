/*
 * Sends player errors, with their throwable, to Android's error log.
 */
package app.common

import android.util.Log

/** The player's log. */
object PlayerLog {
    @JvmStatic
    fun error(tag: String, message: String, error: Throwable) {
        Log.e(tag, message, error)
    }
}
