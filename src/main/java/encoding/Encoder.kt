package encoding

/**
 * Writes a value into an encoding context.
 */
interface Encoder {
    /**
     * Declared so that Java callers must handle the IOException encode may throw.
     */
    @Throws(java.io.IOException::class)
    fun encode(value: Any, context: Any)
}
