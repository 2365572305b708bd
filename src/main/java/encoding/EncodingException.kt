package encoding

/** A value could not be encoded. */
class EncodingException(message: String) : RuntimeException(message)
