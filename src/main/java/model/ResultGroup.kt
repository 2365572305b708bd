/*
 * Pairs a key with the task infos grouped under it.
 */
package model

import jobs.TaskInfo

data class ResultGroup(val key: String, val items: List<TaskInfo>)
