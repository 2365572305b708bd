package app.radio

/**
 * Reads a number from a radio state dump: the first group of the pattern.
 */
class RatParser {

    /**
     * Null when the pattern does not match or the group is not an integer that fits in an Int.
     */
    fun parse(text: String, pattern: Regex): Int? = pattern.find(text)?.groupValues?.get(1)?.toIntOrNull()

    companion object {
        /** The NR state as a number. */
        val primaryPattern = Regex("nrState=(\\d+)")

        /** The NR frequency range (4 is mmWave). */
        val secondaryPattern = Regex("mNrFrequencyRange=(-?\\d+)")
    }
}
