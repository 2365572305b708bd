package extractor

import androidx.media3.common.Format
import util.ParsableByteArray

/**
 * Receives one track's format and samples: sample bytes first, then each sample's metadata.
 */
interface TrackOutput {
    fun format(format: Format)

    fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int)

    /**
     * Describes a sample whose size bytes were already passed to sampleData.
     */
    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}
