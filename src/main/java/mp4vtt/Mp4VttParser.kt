package mp4vtt

import androidx.media3.extractor.text.SubtitleParser
import subtitles.SubtitleDecoder

/** The decoder of WebVTT in MP4 boxes: media3's Mp4WebvttParser; type numbers the role it was made for. */
class Mp4VttParser(@JvmField val type: Int) : SubtitleDecoder, SubtitleParser by androidx.media3.extractor.text.webvtt.Mp4WebvttParser()
