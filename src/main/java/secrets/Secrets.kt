package secrets

/** Hands out the value it stands for. */
fun interface Secrets {
    /**
     * Asked each time the value is needed; SdkBase's lambda returns the current context.
     */
    fun get(): Any
}
