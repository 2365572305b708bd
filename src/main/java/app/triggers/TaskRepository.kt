package app.triggers

import gc.ResultDao
import app.jobs.scheduling.Mapper as TaskMapper
import tasks.Task as TaskItem
import ic.SqlDatabase
import android.content.ContentValues
import app.util.DeviceUtils
import device.mapping.DeviceMapper

class TaskRepository(
        dataSource: ResultDao,
        taskMapper: TaskMapper,
        customTasksTable: SqlDatabase
) {

    private val dataSource: ResultDao = dataSource
    private val mapper: TaskMapper = taskMapper
    private val table: SqlDatabase = customTasksTable

    /**
     * Both secondary constructors take a DeviceMapper but cast it to TaskMapper; a mapper that
     * isn't one throws ClassCastException.
     */
    constructor(dataSource: ResultDao, mapper: DeviceMapper, taskStatsTable: SqlDatabase) :
            this(dataSource, mapper as TaskMapper, taskStatsTable)

    constructor(databaseDataSource: ResultDao, ipCacheTable: SqlDatabase, mapper: DeviceMapper) :
            this(databaseDataSource, mapper as TaskMapper, ipCacheTable)

    fun loadTasks(): ArrayList<TaskItem> {
        // Reads every row of the given table, with no filter or paging.
        val taskStats = DeviceUtils.queryAll(dataSource, table) as ArrayList<ContentValues>
        val items = ArrayList<TaskItem>()
        for (t in taskStats) {
            (mapper.map(t) as TaskItem?)?.let {
                items.add(it)
            }
        }
        return items
    }

}
