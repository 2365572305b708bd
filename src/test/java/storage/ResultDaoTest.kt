/*
 * Runs a data-access object's insert, query, update and delete helpers against a SQLite table that
 * is wrapped in SqlDatabase, and checks the row counts and ids each helper returns.
 */
package storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ic.SqlDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResultDaoTest {
    private fun row(id: Long, name: String, time: Long) =
        ContentValues().apply { put("id", id); put("name", name); put("time", time) }

    @Test
    fun sqlOperationsRunOnSqlite() {
        // create(null) gives an in-memory database, so each run starts empty.
        val database = SQLiteDatabase.create(null)
        database.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY, name TEXT, time INTEGER)")
        val table = SqlDatabase(database, "tasks")
        val dao = NetworkLogRoomDataSource()
        // Row 2's name contains a quote and SQL text. Later it is matched as one literal value
        // that finds only that row.
        listOf(row(1, "a", 30), row(2, "b' OR 1=1 --", 10), row(3, "c", 20), row(4, "d", 40)).forEach { dao.insertRow(table, it) }

        assertEquals(4, dao.queryAll(table).size)
        // Ids 1 and 3 come back ordered by time, so 3 (time 20) comes before 1 (time 30).
        assertEquals(listOf(3L, 1L), dao.queryRows(table, listOf(1, 3), listOf("time")).map { it.getAsLong("id") })
        assertEquals(2L, dao.queryWhere(table, listOf("name"), listOf("b' OR 1=1 --")).single().getAsLong("id"))
        assertEquals(1L, dao.updateById(table, ContentValues().apply { put("name", "z") }, 3))
        assertEquals("z", (dao.findById(table, 3) as ContentValues).getAsString("name"))
        assertEquals(1, dao.deleteById(table, 3))
        assertNull(dao.findById(table, 3))
        // Id 9 does not exist, so only 2 rows are deleted.
        assertEquals(2, dao.deleteByIds(table, listOf(1, 2, 9)))
        // Only row 4 is left, and its time of 40 is over 35.
        assertEquals(1, dao.deleteWhere(table, "time > ?", listOf(35)))
        assertEquals(0, dao.queryAll(table).size)
    }
}
