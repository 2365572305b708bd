package app.common

import app.player.AudioSession

/** Kind 0 tells the session's listeners its new audio session id. */
class SessionTask(val holder: AudioSession, val sessionId: Int, val kind: Int) : Runnable {
    override fun run() {
        // Each listener gets the same sessionId. A listener that throws stops the ones after it.
        holder.listeners.forEach { it(sessionId) }
    }
}
