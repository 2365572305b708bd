package app.subtitle

import androidx.media3.extractor.text.SubtitleParser
import app.mediautil.Receiver

/**
 * A subtitle parser that hands the cues of a buffer, with their timing, to a receiver.
 */
interface CueParser {
    /**
     * Parses length bytes from offset in inputBuffer and hands the cues to callback.
     */
    fun decodeWebvtt(inputBuffer: ByteArray, offset: Int, length: Int, output: SubtitleParser.OutputOptions, callback: Receiver)

    /** How the cues of one parse replace earlier ones: 1 merges them, 2 replaces them. */
    fun getVersion(): Int
}
