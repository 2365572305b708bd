package handlers

import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.coroutines.CoroutineContext

/** Hears the session lifecycle service: keeps the session id it last sent. */
class ClientUpdateHandler(val context: CoroutineContext) : Handler(Looper.getMainLooper()) {
    @Volatile
    var sessionId: String? = null

    override fun handleMessage(msg: Message) {
        // This runs on the main thread; a message without an id keeps the last one.
        sessionId = msg.data.getString(SESSION_ID) ?: return
    }

    companion object {
        const val SESSION_ID = "SessionUpdateExtra"
    }
}
