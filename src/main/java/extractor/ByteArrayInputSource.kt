package extractor

/** An input over bytes held in memory, read from position. */
class ByteArrayInputSource(private val data: ByteArray, private val position: Long) : InputSource {
    override fun getPosition(): Long = position

    override fun getLength(): Long = data.size.toLong()

    override fun peekFully(offset: Int, length: Int, target: ByteArray) {
        // Every call copies from position, which never moves; a range past the array throws
        // IndexOutOfBoundsException.
        System.arraycopy(data, position.toInt(), target, offset, length)
    }
}
