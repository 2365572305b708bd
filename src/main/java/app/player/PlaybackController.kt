package app.player

/**
 * Hears that audio is becoming noisy (headphones unplugged) and, while its receiver is registered,
 * has the player stop playing.
 */
class PlaybackController(val state: Registration, val owner: Owner) {
    class Registration {
        @Volatile
        var registered = false
    }

    class Owner(val player: Player)

    /** Whether the player plays when ready, and the reason of the last change. */
    class Player {
        var playWhenReady = true
        var playWhenReadyChangeReason = 0

        /**
         * Sets the state and its reason together, so the reason always matches the latest change.
         */
        fun dispatchCommand(reason: Int, playWhenReady: Boolean) {
            this.playWhenReady = playWhenReady
            playWhenReadyChangeReason = reason
        }
    }
}
