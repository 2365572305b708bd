package settings

/** The outcome of an asynchronous settings step: its result, or the exception it failed with. */
open class Task(@JvmField val result: Any?, private val failure: Exception?) {
    /**
     * Successful exactly when no exception is held; the result may still be null.
     */
    fun isSuccessful(): Boolean = failure == null

    fun getException(): Exception? = failure
}
