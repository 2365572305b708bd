package androidx.media3.exoplayer.trackselection

import speedtest.performance.ResultCategoryHelper
import webvtt.CueInfo

/**
 * Comparators of the merged code, picked by kind: 12 orders the apps of the performance config by
 * name, 23 WebVTT cues by start time.
 */
class KindComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // Any kind other than 23 compares by name. compareValues puts null names first.
        23 -> (a as CueInfo).startTimeUs.compareTo((b as CueInfo).startTimeUs)
        else -> compareValues((a as ResultCategoryHelper).name, (b as ResultCategoryHelper).name)
    }
}
