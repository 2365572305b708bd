package androidx.datastore.preferences.protobuf

/** A player operation that did not finish in time. */
class PlayerTimeoutException(message: String) : RuntimeException(message)
