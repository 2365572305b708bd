package factory

/** Builds the instance it stands for on each call. */
interface InstanceFactory {
    /**
     * A null result is allowed here, unlike ValueFactory.
     */
    fun get(): Any?
}
