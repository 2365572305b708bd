package util

import java.util.Arrays

object Util {
    /**
     * The index of the first element above value in a sorted array, or of the last one equal to it
     * when inclusive; array.size when none is above.
     */
    @JvmStatic
    fun binarySearchCeil(array: LongArray, value: Long, inclusive: Boolean): Int {
        var index = Arrays.binarySearch(array, value)
        if (index < 0) {
            // Not found: inv() turns binarySearch's result into the insertion point, the first
            // element above value.
            return index.inv()
        }
        // Skips equal elements, since binarySearch may land on any of them; in [1, 3, 3, 5], 3
        // gives 3, or 2 when inclusive.
        while (index < array.size && array[index] == value) {
            index++
        }
        return if (inclusive) index - 1 else index
    }
}
