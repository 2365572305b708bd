package subtitles

import androidx.media3.common.Format

/** Creates the subtitle decoder for a track format. */
interface SubtitleDecoderFactory {
    /**
     * Whether createDecoder can make a decoder for this format.
     */
    fun supportsFormat(format: Format): Boolean

    fun getReplacementBehavior(format: Format): Int

    fun createDecoder(format: Format): SubtitleDecoder
}
