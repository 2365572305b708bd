package app.datastore

/** One stored key and value, as sent in a session event. */
data class DataStoreEntry(val key: String, val value: String)
