package storage

import kotlin.coroutines.Continuation

/**
 * Changes stored data: transform, a suspending function of the current data, gives the new data.
 */
interface InitializerApi {
    /**
     * The JVM form of a suspend function: returns the new data, or COROUTINE_SUSPENDED when the
     * update suspends.
     */
    fun updateData(transform: Function2<Any?, Any?, Any?>, continuation: Continuation<Any?>): Any?
}
