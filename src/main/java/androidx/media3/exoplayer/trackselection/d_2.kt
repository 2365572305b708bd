package androidx.media3.exoplayer.trackselection

import speedtest.performance.ResultCategoryHelper

/**
 * A comparator of the merged code; kind 12 orders the apps of the performance config by name.
 */
class d_2(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        compareValues((a as ResultCategoryHelper).name, (b as ResultCategoryHelper).name)
}
