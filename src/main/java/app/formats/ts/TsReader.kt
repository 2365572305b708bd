package app.formats.ts

import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.TsExtractor
import app.formats.ContainerReader

/** Reads MPEG transport streams, through media3's extractor. */
class TsReader(mode: Int, flags: Int, subtitleParsers: SubtitleParser.Factory, timer: TimestampAdjuster, payloadReaders: DefaultTsPayloadReaderFactory) :
    ContainerReader,
    Extractor by TsExtractor(mode, flags, subtitleParsers, timer, payloadReaders, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES)
