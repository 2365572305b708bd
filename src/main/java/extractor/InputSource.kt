package extractor

/** A stream read from its current position; peeked bytes are not consumed. */
interface InputSource {
    /**
     * This is where peeks start, and peeking does not move it.
     */
    fun getPosition(): Long

    fun getLength(): Long

    /** Copies length bytes from the current position into target, starting at offset. */
    fun peekFully(offset: Int, length: Int, target: ByteArray)
}
