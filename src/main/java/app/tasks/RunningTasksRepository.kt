package app.tasks

import json.RunningTasksDataSource

/** The running tasks, on a data source of their own. */
class RunningTasksRepository(@JvmField val dataSource: RunningTasksDataSource)
