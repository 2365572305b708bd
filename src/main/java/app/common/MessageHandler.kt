package app.common

import android.os.Handler

/** Posts tasks to a handler's thread. */
class MessageHandler(val handler: Handler) {
    /**
     * Returns false when the handler's looper is quitting and the task is dropped.
     */
    fun post(task: Runnable): Boolean = handler.post(task)
}
