package util

/**
 * Argument and state checks of the media code.
 */
object Assertions {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    @JvmStatic
    fun <T> checkStateNotNull(reference: T?): T {
        if (reference == null) throw IllegalStateException()
        // Returned non-null, so callers can use the check inline.
        return reference
    }
}
