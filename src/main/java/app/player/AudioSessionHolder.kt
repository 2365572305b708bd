package app.player

import android.content.Context

/** The player's audio session, made anew in the context's audio service. */
class AudioSessionHolder(val holder: AudioSession, val context: Context)

/** An audio session id, and the handler on whose thread its listeners hear of it. */
class AudioSession(val handler: Any) {
    var sessionId = 0
    /**
     * Copy-on-write, so listeners can be added or removed while the list is being iterated.
     */
    val listeners = java.util.concurrent.CopyOnWriteArrayList<(Int) -> Unit>()
}
