package audio

/**
 * Sample rate, channel count and PCM encoding of an audio stream; NOT_SET has all three unset.
 */
data class AudioFormat(val sampleRate: Int, val channelCount: Int, val encoding: Int) {
    /**
     * -1 marks a field as unset; data class equality lets a format be compared with NOT_SET.
     */
    companion object {
        @JvmField
        val NOT_SET = AudioFormat(-1, -1, -1)
    }
}
