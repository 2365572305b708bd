package tx3g

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The tx3g subtitle decoder: media3's Tx3gParser over the track's initialisation data. */
class Tx3gParser(initData: List<ByteArray>) : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.tx3g.Tx3gParser(initData)
