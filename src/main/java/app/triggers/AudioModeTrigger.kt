/*
 * Trigger for call-related audio states that holds the current AudioManager mode, starting at
 * MODE_INVALID. When the SDK check passes, it registers an AudioModeListener on the given executor
 * so audioMode follows each change. u() and v() return the fixed category and six states.
 */
package app.triggers

import android.media.AudioManager
import androidx.media3.common.f
import app.trigger.TriggerCategory
import app.trigger.TriggerState
import sdk.core.DeviceSdkInfo
import java.util.concurrent.Executor

class AudioModeTrigger(val audioManager: AudioManager, deviceSdk: DeviceSdkInfo, private val executor: Executor) : f() {

    private val audioStateTrigger = TriggerCategory.AUDIO_STATE_TRIGGER
    var audioMode: Int = AudioManager.MODE_INVALID

    private val states = listOf(TriggerState.AUDIO_ON_CALL, TriggerState.AUDIO_NOT_ON_CALL, TriggerState.AUDIO_ON_TELEPHONY_CALL, TriggerState.AUDIO_NOT_ON_TELEPHONY_CALL, TriggerState.AUDIO_ON_VOIP_CALL, TriggerState.AUDIO_NOT_ON_VOIP_CALL)

    init {
        // addOnModeChangedListener exists only from API 31. Without this registration, audioMode
        // stays MODE_INVALID unless something assigns it from outside.
        if (deviceSdk.isAndroid12OrLater()) {
            audioManager.addOnModeChangedListener(executor, AudioModeListener(this))
        }
    }

    override fun u(): TriggerCategory {
        return audioStateTrigger
    }

    override fun v(): List<TriggerState> {
        return states
    }

}
