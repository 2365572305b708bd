package androidx.media3.exoplayer.trackselection

import webvtt.CueInfo

/**
 * The media code's comparators, picked by kind: 23 orders WebVTT cues by start time.
 */
class d_2(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        23 -> (a as CueInfo).startTimeUs.compareTo((b as CueInfo).startTimeUs)
        else -> throw IllegalStateException("no comparator of kind $kind")
    }
}
