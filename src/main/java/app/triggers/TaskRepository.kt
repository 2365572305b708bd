/*
 * Reads every row of one table through DeviceUtils.queryAll and maps each ContentValues row to a
 * Task with the injected Mapper. Rows the mapper turns into null are dropped.
 */
package app.triggers

import gc.ResultDao
import app.jobs.scheduling.Mapper
import tasks.Task
import ic.SqlDatabase
import android.content.ContentValues
import app.util.DeviceUtils
import device.mapping.DeviceMapper

class TaskRepository(
        dataSource: ResultDao,
        taskMapper: Mapper,
        customTasksTable: SqlDatabase
) {

    private val dataSource: ResultDao = dataSource
    private val mapper: Mapper = taskMapper
    private val table: SqlDatabase = customTasksTable

    /**
     * Both secondary constructors take a DeviceMapper but cast it to Mapper; a mapper that
     * isn't one throws ClassCastException.
     */
    constructor(dataSource: ResultDao, mapper: DeviceMapper, taskStatsTable: SqlDatabase) :
            this(dataSource, mapper as Mapper, taskStatsTable)

    /**
     * Same as the constructor above, with the table and mapper arguments in swapped order.
     */
    constructor(databaseDataSource: ResultDao, ipCacheTable: SqlDatabase, mapper: DeviceMapper) :
            this(databaseDataSource, mapper as Mapper, ipCacheTable)

    fun loadTasks(): ArrayList<Task> {
        val taskStats = DeviceUtils.queryAll(dataSource, table) as ArrayList<ContentValues>
        val items = ArrayList<Task>()
        for (t in taskStats) {
            (mapper.map(t) as Task?)?.let {
                items.add(it)
            }
        }
        return items
    }

}
