package provider

/** Gives a value, made when asked. */
interface Provider {
    fun get(): Any
}
