package storage

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import gc.ResultDao
import ic.SqlDatabase

/**
 * The SDK's ResultDao on SQLite: rows are written from and read back as ContentValues, keyed by
 * their "id" column; every value goes to SQLite as a bound parameter.
 */
class NetworkLogRoomDataSource : ResultDao {
    override fun insertRow(db: SqlDatabase, cv: ContentValues) {
        db.database.insert(db.name, null, cv)
    }

    /**
     * Arguments are bound as their toString() values; null args binds nothing, so the clause must
     * then have no placeholders.
     */
    override fun deleteWhere(db: SqlDatabase, whereClause: String?, args: List<*>?): Int =
        db.database.delete(db.name, whereClause, args?.map { it.toString() }?.toTypedArray())

    /**
     * The number of rows changed, widened to Long; 0 when no row has this id.
     */
    override fun updateById(db: SqlDatabase, cv: ContentValues, id: Long): Long =
        db.database.update(db.name, cv, "id = ?", arrayOf(id.toString())).toLong()

    override fun queryAll(db: SqlDatabase): ArrayList<ContentValues> = query(db, null, null, null)

    /** The rows whose ids are the selection arguments, ordered by the given columns. */
    override fun queryRows(db: SqlDatabase, selectionArgs: List<*>, orderBy: List<*>): ArrayList<ContentValues> =
        query(db, inIds(selectionArgs), selectionArgs, orderBy.joinToString(", ").ifEmpty { null })

    /** The rows whose selection columns equal the selection arguments, in order. */
    override fun queryWhere(db: SqlDatabase, selection: List<*>, selectionArgs: List<*>): ArrayList<ContentValues> =
        query(db, selection.joinToString(" AND ") { "$it = ?" }, selectionArgs, null)

    /**
     * Null when no row has this id; any further matches are ignored.
     */
    override fun findById(db: SqlDatabase, id: Long): ContentValues? = query(db, "id = ?", listOf(id), null).firstOrNull()

    override fun deleteById(db: SqlDatabase, id: Long): Int = deleteWhere(db, "id = ?", listOf(id))

    override fun deleteByIds(db: SqlDatabase, list: List<*>): Int = deleteWhere(db, inIds(list), list)

    /**
     * One placeholder per id keeps every value a bound parameter; an empty list gives "id IN ()",
     * which SQLite accepts and which matches no row.
     */
    private fun inIds(ids: List<*>) = "id IN (" + ids.joinToString(", ") { "?" } + ")"

    private fun query(db: SqlDatabase, selection: String?, args: List<*>?, orderBy: String?): ArrayList<ContentValues> {
        val rows = ArrayList<ContentValues>()
        // Null columns reads every column; a null selection reads every row.
        val cursor: Cursor = db.database.query(db.name, null, selection, args?.map { it.toString() }?.toTypedArray(), null, null, orderBy)
        // use closes the cursor even when reading a row throws.
        cursor.use {
            while (it.moveToNext()) {
                // A fresh ContentValues per row, since cursorRowToContentValues fills the one it
                // is handed.
                rows.add(ContentValues().also { row -> DatabaseUtils.cursorRowToContentValues(it, row) })
            }
        }
        return rows
    }
}
