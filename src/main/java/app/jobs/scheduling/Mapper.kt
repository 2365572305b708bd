package app.jobs.scheduling

/** Maps one value to another; each implementation says which types it takes and gives. */
interface Mapper {
    /**
     * Callers must pass the type the implementation takes and cast its result.
     */
    fun map(data: Any): Any
}
