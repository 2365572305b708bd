package factory

/** Builds a value on each call. */
interface ValueFactory {
    /**
     * The non-null return type means this never gives null, unlike InstanceFactory.
     */
    fun get(): Any
}
