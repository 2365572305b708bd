package app.tasks

/** The running tasks' data source (until the JSON issue's json.RunningTasksDataSource lands). */
class RunningTasksDataSource(@JvmField val kind: Int)
