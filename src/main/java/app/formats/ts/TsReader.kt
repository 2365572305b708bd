package app.formats.ts

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.TsExtractor
import app.common.Timer
import app.formats.ContainerReader
import app.payload.PermissionChecker

/** Reads MPEG transport streams, through media3's extractor. */
class TsReader(mode: Int, flags: Int, subtitleParsers: SubtitleParser.Factory, timer: Timer, payloadReaders: PermissionChecker) :
    ContainerReader,
    Extractor by TsExtractor(mode, flags, subtitleParsers, timer, payloadReaders, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES)
