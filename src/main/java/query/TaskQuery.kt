package query

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ic.SqlDatabase

/** A table whose rows read back as entities of one type. */
abstract class TaskQuery(database: SQLiteDatabase, name: String) : SqlDatabase(database, name) {
    /**
     * Each subclass turns one row's values into its entity type.
     */
    abstract fun read(row: ContentValues): Any
}
