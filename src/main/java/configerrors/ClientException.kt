package configerrors

/** A config request that failed on this side. */
class ClientException(message: String, cause: Throwable?) : Exception(message, cause)
