package webvtt

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The WebVTT subtitle decoder: media3's WebvttParser; type numbers the role it was made for. */
class WebvttParser(@JvmField val type: Int) : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.webvtt.WebvttParser()
