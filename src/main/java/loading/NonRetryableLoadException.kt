package loading

import java.io.IOException

/** A load failure that is never retried. */
class NonRetryableLoadException(message: String? = null) : IOException(message)
