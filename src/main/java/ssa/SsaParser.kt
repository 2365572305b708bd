package ssa

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The SSA/ASS subtitle decoder: media3's SsaParser over the track's header (initialisation data). */
class SsaParser(initData: List<ByteArray>) : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.ssa.SsaParser(initData)
