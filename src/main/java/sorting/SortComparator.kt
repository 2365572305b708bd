package sorting

import jobs.TaskInfo
import model.JobResult

/** Kinds 7, 8 and 9 order listed tasks, kind 11 a group's task entries: by time, earliest first. */
class SortComparator(val kind: Int) : Comparator<Any> {
    /**
     * Any kind but 11 casts to JobResult; a mismatched element throws ClassCastException.
     */
    override fun compare(a: Any, b: Any): Int =
        if (kind == 11) (a as TaskInfo).time.compareTo((b as TaskInfo).time)
        else (a as JobResult).time.compareTo((b as JobResult).time)
}
