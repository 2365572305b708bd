package app.datastore

/** The keys of the session preferences. */
object PreferenceKeys {
    /**
     * Changing it leaves values saved under the old key behind.
     */
    const val valueKey = "session_id"
}
