package app.player

/** The player's playback thread part: it delivers player messages to their targets. */
class ExoPlayerImplInternal {
    companion object {
        @JvmStatic
        @Throws(ExoPlaybackException::class)
        fun deliverMessage(message: PlayerMessage) {
            if (message.isCanceled) return
            try {
                message.target.handleMessage(message.type, message.payload)
            } finally {
                // Marked even when the target throws; the exception still propagates to the
                // caller.
                message.isProcessed = true
            }
        }
    }
}
