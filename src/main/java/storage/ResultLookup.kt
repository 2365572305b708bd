package storage

import model.TestResult

/** Finds a result among the stored ones by its id. */
object ResultLookup {
    /**
     * Matches by id alone; null when none matches, the first when several do.
     */
    @JvmStatic
    fun find(entries: List<TestResult>, result: TestResult): TestResult? = entries.firstOrNull { it.id == result.id }
}
