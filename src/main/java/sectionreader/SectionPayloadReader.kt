package sectionreader

import extractor.ExtractorOutput
import util.ParsableByteArray
import util.TimestampAdjuster

/**
 * Reads the sections of one transport stream program: init gives it its track, consume one
 * section.
 */
interface SectionPayloadReader {
    /**
     * Called before consume, so the reader has its track when sections arrive.
     */
    fun init(timestampAdjuster: TimestampAdjuster, extractorOutput: ExtractorOutput, idGenerator: TrackIdGenerator)

    fun consume(sectionData: ParsableByteArray)
}
