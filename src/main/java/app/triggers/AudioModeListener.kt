/*
 * Passes audio-mode changes to AudioModeTrigger, storing the new mode and calling its m() only
 * when the mode differs.
 */
package app.triggers

import android.media.AudioManager

class AudioModeListener(
        private val audioModeTrigger: AudioModeTrigger,
) : AudioManager.OnModeChangedListener {

    override fun onModeChanged(mode: Int) {
        if (audioModeTrigger.audioMode != mode) {
            audioModeTrigger.audioMode = mode
            audioModeTrigger.m()
        }
    }

}
