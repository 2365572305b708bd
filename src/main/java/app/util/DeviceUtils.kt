package app.util

import gc.ResultDao
import ic.SqlDatabase
import java.util.Locale

object DeviceUtils {
    /** Every row of the table, read under the DAO's lock. */
    fun queryAll(dao: ResultDao, table: SqlDatabase): ArrayList<*> = synchronized(dao) { dao.queryAll(table) }

    /** The text in lower case, the same in every locale. */
    fun lowerCase(text: String): String = text.lowercase(Locale.US)
}
