package configerrors

/** A config request that the server could not serve. */
class ServerException(message: String) : Exception(message)
