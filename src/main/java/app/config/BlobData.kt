package app.config

/** A binary image loaded in the process: where it lies, its size, name and optional uuid. */
data class BlobData(val baseAddress: Long?, val size: Long?, val name: String?, val uuid: String?)
