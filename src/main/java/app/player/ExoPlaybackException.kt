package app.player

/** A playback failure: its type, its cause and its error code. */
class ExoPlaybackException(val type: Int, cause: Throwable?, val errorCode: Int) : Exception(cause)
