package app.model

/** A stored record with the bytes it carries. */
class ValueRecord(val payload: ByteArray)
