package inject

/** Hands out an instance, built or kept by the provider. */
fun interface InstanceProvider {
    fun get(): Any?
}
