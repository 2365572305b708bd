package app.datastore

/** The value stored under PreferenceKeys.valueKey, null when none is stored. */
data class StoredValue(val value: String?)
