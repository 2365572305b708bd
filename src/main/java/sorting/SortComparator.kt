package sorting

import jobs.TaskInfo

/** Kind 11 orders task entries by time, earliest first. */
class SortComparator(val kind: Int) : Comparator<TaskInfo> {
    override fun compare(a: TaskInfo, b: TaskInfo): Int = a.time.compareTo(b.time)
}
