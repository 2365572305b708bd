package audiosink

import audio.AudioProcessor

/** Skips the silent parts of the audio when enabled; off when made. */
class SilenceSkippingProcessor : AudioProcessor {
    /**
     * A plain field; enabling it changes no other state here.
     */
    @JvmField
    var enabled = false
}
