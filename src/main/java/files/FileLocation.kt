package files

import java.io.File

/** The folder the SDK keeps its files in. */
class FileLocation(val directory: File)
