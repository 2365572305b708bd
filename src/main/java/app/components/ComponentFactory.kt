package app.components

import app.signal.EcqResultsRepository

/** Builds one component from the others that the container holds. */
interface ComponentFactory {
    /**
     * container may be null. What is returned, and whether it is null, is up to each factory.
     */
    fun create(container: EcqResultsRepository?): Any?
}
