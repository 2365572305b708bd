package app.datastore

import coverage.CoverageMapViewModel
import coveragequery.CoverageQuery
import preferences.EditablePreferences

/**
 * Kind 0 stores the session id (first) in the preferences it is given; without a kind it loads
 * the operator networks of the view model (first) for the query (second).
 */
class SessionWorkBlock(private val first: Any?, private val second: Any?, private val kind: Int?) :
    Function2<Any?, Any?, Any?> {
    /**
     * Any kind but 0, null included, loads operator networks; a wrong type for input, first or
     * second throws ClassCastException.
     */
    override fun invoke(input: Any?, continuation: Any?): Any? = when (kind) {
        0 -> (input as EditablePreferences).set(PreferenceKeys.valueKey, first)
        else -> (first as CoverageMapViewModel).operatorSource(second as CoverageQuery)
    }
}
