package ld

/**
 * A flow collector: b takes the next value of the flow.
 */
fun interface c_2<T> {
    suspend fun b(value: T)
}
