package util

import android.util.Log

/** The merged media code's log. */
object Logger {
    @JvmStatic
    fun warn(tag: String, message: String, throwable: Throwable?) {
        // A null throwable logs the message alone.
        Log.w(tag, message, throwable)
    }
}
