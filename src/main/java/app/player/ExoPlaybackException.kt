package app.player

import androidx.media3.common.PlaybackException

/** A playback failure: its type, its cause and its error code. */
class ExoPlaybackException(val type: Int, cause: Throwable?, errorCode: Int) : PlaybackException(cause?.message, cause, errorCode)
