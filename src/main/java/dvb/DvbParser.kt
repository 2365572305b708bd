package dvb

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The DVB subtitle decoder: media3's DvbParser over the track's initialisation data. */
class DvbParser(initData: List<ByteArray>) : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.dvb.DvbParser(initData)
