package loading

/** Tells whether a fallback of the given type (1 or 2) is available for a failed load. */
fun interface RetryContext {
    /**
     * Only types 1 and 2 are within this contract.
     */
    fun isAvailable(type: Int): Boolean
}
