package sorting

import model.JobResult

/** Kinds 7, 8 and 9 order listed tasks by time, earliest first. */
class SortComparator(val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = (a as JobResult).time.compareTo((b as JobResult).time)
}
