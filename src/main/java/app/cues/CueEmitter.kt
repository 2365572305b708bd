package app.cues

import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.common.C
import app.mediautil.Receiver
import subtitle.Subtitle

/** Hands the cues of a subtitle to a receiver, span by span, in the order the options ask for. */
object CueEmitter {
    /**
     * A span lies between two neighbouring event times; spans that show no cue are skipped. With
     * no start time every span is handed on in time order. With one, the spans from the start time
     * on come first, a span under way at the start time cut to begin there; only with
     * outputAllCues do the spans before it follow, the part of the cut span before it last.
     */
    @JvmStatic
    fun emit(subtitle: Subtitle, options: SubtitleParser.OutputOptions, callback: Receiver) {
        val startTimeUs = options.startTimeUs
        // n event times give n-1 spans. With fewer than two times nothing is emitted.
        val spans = subtitle.getEventTimeCount() - 1
        for (i in 0 until spans) {
            val to = subtitle.getEventTime(i + 1)
            // A span ending at or before the start time is left for the second pass.
            if (startTimeUs == C.TIME_UNSET || to > startTimeUs) {
                // maxOf cuts a span under way at the start time. An unset start is a minimum
                // value, so maxOf keeps the span's own start.
                emitSpan(subtitle, maxOf(subtitle.getEventTime(i), startTimeUs), to, callback)
            }
        }
        if (startTimeUs != C.TIME_UNSET && options.outputAllCues) {
            for (i in 0 until spans) {
                val from = subtitle.getEventTime(i)
                // For example, with times 0, 10, 20 and start 15, the first pass gives [15,20) and
                // this pass gives [0,10), then [10,15).
                if (from < startTimeUs) {
                    emitSpan(subtitle, from, minOf(subtitle.getEventTime(i + 1), startTimeUs), callback)
                }
            }
        }
    }

    private fun emitSpan(subtitle: Subtitle, from: Long, to: Long, callback: Receiver) {
        // Skips empty spans, such as one cut to zero width.
        if (to > from) {
            // Cues are looked up at the span's start, so a cut span gets the cues shown at the
            // start time.
            val cues = subtitle.getCues(from)
            if (cues.isNotEmpty()) {
                callback.accept(cues, from, to - from)
            }
        }
    }
}
