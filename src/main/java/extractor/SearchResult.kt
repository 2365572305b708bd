package extractor

import androidx.media3.common.C

/**
 * Where a search ended: type 0 found the target at bytePosition, -1 overestimated it (the data
 * starts after the target), -2 underestimated it (the data ends before it), -3 found no timestamp.
 */
class SearchResult(@JvmField val type: Int, @JvmField val timeUs: Long, @JvmField val bytePosition: Long) {
    companion object {
        /**
         * A shared type -3 result, with its time unset and byte position -1.
         */
        @JvmField
        val NO_RESULT = SearchResult(-3, C.TIME_UNSET, -1L)
    }
}
