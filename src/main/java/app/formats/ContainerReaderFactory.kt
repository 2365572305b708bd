package app.formats

/** Makes new readers for the container formats it knows. */
interface ContainerReaderFactory {
    /**
     * Readers keep per-stream state, so a reader from one call serves one stream.
     */
    fun createReaders(): Array<ContainerReader>
}
