package androidx.datastore.preferences.protobuf

/** A player operation that did not finish in time. */
class k1_2(message: String) : RuntimeException(message)
