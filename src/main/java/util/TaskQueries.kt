package util

import android.content.ContentValues
import gc.ResultDao
import query.TaskQuery

/**
 * Reads whole tables; every row is held in memory at once.
 */
object TaskQueries {
    /** Every row of the table, read into the table's entity type. */
    fun load(store: ResultDao, table: TaskQuery): List<Any> =
        store.queryAll(table).map { table.read(it as ContentValues) }
}
