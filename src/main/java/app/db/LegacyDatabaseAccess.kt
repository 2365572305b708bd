package app.db

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import gc.ResultDao
import ic.SqlDatabase
import results.NetworkResult

/** The legacy SDK's database, read whole table by table; a table it lacks throws SQLiteException. */
class LegacyDatabaseAccess(private val helper: SQLiteOpenHelper) {
    /**
     * Reads every row and column of the table into memory, in cursor order; an empty table gives
     * an empty list.
     */
    fun rows(table: String): List<ContentValues> {
        val rows = ArrayList<ContentValues>()
        // use closes the cursor even when reading a row throws.
        helper.readableDatabase.query(table, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                rows.add(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
            }
        }
        return rows
    }
}

/**
 * The legacy SDK's database file: its results (as the SDK's job_results rows) and its settings by
 * key. The file exists only where the legacy SDK wrote it.
 */
class LegacyDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "sdk_legacy.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS keeps onCreate from failing on a file that already holds these tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS results (id INTEGER PRIMARY KEY, name TEXT, time INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS settings (key TEXT PRIMARY KEY, value TEXT)")
    }

    /**
     * Version 1 is the only version passed to the helper, so there is nothing to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

/** Holds the service locator whose database helper opens the legacy database. */
class DatabaseOwner(@JvmField val serviceLocator: Any)

/** Rows as the SDK stores them: a result without its id (the store gives a new one), a setting as key and value. */
class RowSerializer {
    fun serialize(result: NetworkResult): ContentValues = ContentValues().apply {
        put("name", result.name)
        put("time", result.time)
    }

    /**
     * Either part is null when the row lacks that column or holds null in it.
     */
    fun setting(row: ContentValues): Pair<String, String?> = row.getAsString("key") to row.getAsString("value")
}

/** The SDK's results table, written under the DAO's lock. */
class ResultStore(private val dao: ResultDao, private val table: SqlDatabase) {
    /**
     * Writers sharing this DAO serialise their inserts on it.
     */
    fun save(row: ContentValues) = synchronized(dao) { dao.insertRow(table, row) }
}
