package subrip

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The SubRip subtitle decoder: media3's SubripParser. */
class SubripParser : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.subrip.SubripParser()
