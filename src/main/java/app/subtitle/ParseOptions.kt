package app.subtitle

import androidx.media3.extractor.text.SubtitleParser

/** Which cues a parser hands on: media3's output options (a start time, and whether all cues are). */
typealias ParseOptions = SubtitleParser.OutputOptions
