/*
 * Reads every row of the legacy results table, turns each into a NetworkResult through the table
 * mapper, and serializes that back into ContentValues.
 */
package video

import app.db.LegacyDatabaseAccess
import app.db.RowSerializer
import query.TaskQuery
import results.NetworkResult

/** Reads the legacy database's results as rows of the SDK's results table. */
class VideoResourceGetterFactory() {
    private var legacyDatabase: LegacyDatabaseAccess? = null
    private var tableMapper: TaskQuery? = null
    private var resultSerializer: RowSerializer? = null

    constructor(legacyDatabase: LegacyDatabaseAccess, tableMapper: TaskQuery, resultSerializer: RowSerializer) : this() {
        this.legacyDatabase = legacyDatabase
        this.tableMapper = tableMapper
        this.resultSerializer = resultSerializer
    }

    /**
     * Needs the three-argument constructor, since it dereferences all three collaborators with !!.
     */
    fun legacyResults(): List<android.content.ContentValues> =
        legacyDatabase!!.rows("results").map { resultSerializer!!.serialize(tableMapper!!.read(it) as NetworkResult) }
}
