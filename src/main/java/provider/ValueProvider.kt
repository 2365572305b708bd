package provider

/** Provides one dependency on each call. */
fun interface ValueProvider {
    /**
     * A fun interface, so a lambda can stand in for it.
     */
    fun get(): Any
}
