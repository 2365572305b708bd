package app.util

import gc.ResultDao
import ic.SqlDatabase

object DeviceUtils {
    /** Every row of the table, read under the DAO's lock. */
    fun queryAll(dao: ResultDao, table: SqlDatabase): ArrayList<*> = synchronized(dao) { dao.queryAll(table) }
}
