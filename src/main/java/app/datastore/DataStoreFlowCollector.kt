/*
 * Wraps another FlowCollector and changes each emitted value before forwarding it upstream. The
 * constructor you pick sets the private kind field, and kind decides which change runs.
 */
package app.datastore

import kotlinx.coroutines.flow.FlowCollector

class DataStoreFlowCollector private constructor(
    private val kind: Int,
    private val upstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    // Maps stored preferences to a StoredValue before passing it on
    constructor(upstream: FlowCollector<Any?>, store: PreferencesStore) : this(0, upstream)

    // Unwraps the DataStore state and passes on its data
    constructor(upstream: FlowCollector<Any?>) : this(1, upstream)

    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            val preferences = value as b1.StoredPreferences
            upstream.emit(StoredValue(preferences.get(PreferenceKeys.valueKey) as String?))
        } else {
            // A value that is not a DataStoreState throws ClassCastException. Read failures and
            // closed states rethrow their own cause, which ends the flow, and only Data is
            // forwarded.
            when (val result = value as y0.DataStoreState) {
                is y0.ReadFailed -> throw result.cause
                is y0.Closed -> throw result.cause
                is y0.Data -> upstream.emit(result.value)
                is y0.Uninitialized -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            }
        }
    }
}
