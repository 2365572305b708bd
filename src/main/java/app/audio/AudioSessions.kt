package app.audio

import android.content.Context
import android.media.AudioManager

/** The audio service of a context. */
object AudioSessions {
    /**
     * The cast throws if the context gives no audio service.
     */
    @JvmStatic
    fun get(context: Context): AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
