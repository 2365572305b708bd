package app.config

import app.datastore.DataStoreEntry

/** A report: the stored entries it carries. */
class DataStoreEntryList(val entries: List<DataStoreEntry>) {
    /**
     * entries keeps the order given, and the encoder writes them in that order.
     */
    companion object {
        /** The charset of the report's text. */
        @JvmField
        val CHARSET = Charsets.UTF_8
    }
}
