package subtitles

import androidx.media3.common.r_2

/** Creates the subtitle decoder for a track format. */
interface SubtitleDecoderFactory {
    fun supportsFormat(format: r_2): Boolean

    fun getReplacementBehavior(format: r_2): Int

    fun createDecoder(format: r_2): SubtitleDecoder
}
