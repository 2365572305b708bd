package ic

import android.database.sqlite.SQLiteDatabase

/**
 * One table of an open SQLite database: the DAO runs its SQL on [database] against [name].
 */
open class SqlDatabase(val database: SQLiteDatabase, val name: String)
