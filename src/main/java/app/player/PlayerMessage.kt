package app.player

/**
 * A message of the given type and payload for a target; it is processed once, unless cancelled.
 */
class PlayerMessage(val target: Target, val type: Int, val payload: Any?) {
    fun interface Target {
        @Throws(ExoPlaybackException::class)
        fun handleMessage(type: Int, payload: Any?)
    }

    /**
     * Volatile, so a cancel from another thread is seen before delivery.
     */
    @Volatile
    var isCanceled = false

    @Volatile
    var isProcessed = false
}
