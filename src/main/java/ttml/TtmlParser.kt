package ttml

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The TTML subtitle decoder: media3's TtmlParser. */
class TtmlParser : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.ttml.TtmlParser()
