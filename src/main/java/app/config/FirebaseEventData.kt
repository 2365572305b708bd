package app.config

/** A file of a report: its name and contents. */
class FirebaseEventData(val fileName: String?, val contents: ByteArray?)
