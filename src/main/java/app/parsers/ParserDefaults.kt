package app.parsers

import androidx.media3.extractor.text.SubtitleParser

/**
 * Defaults for subtitle parsing while containers are extracted.
 */
object ParserDefaults {
    /** Subtitles are left in the stream, not parsed while extracting. */
    @JvmField
    val FACTORY: SubtitleParser.Factory = SubtitleParser.Factory.UNSUPPORTED
}
