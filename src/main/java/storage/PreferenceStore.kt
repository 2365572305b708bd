/*
 * Keeps preferences in a state flow read through dataFlow; updateData runs the caller's suspending
 * transform on the current value under a mutex, publishes the result and hands it back through the
 * continuation.
 */
package storage

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import preferences.EditablePreferences

/**
 * A preferences data store kept in memory: its data flows to collectors, and updates run one at a
 * time.
 */
class PreferenceStore : InitializerApi {
    private val data = MutableStateFlow(EditablePreferences(HashMap(), false))
    private val lock = Mutex()

    fun dataFlow(): StateFlow<EditablePreferences> = data

    @Suppress("UNCHECKED_CAST")
    override fun updateData(transform: Function2<Any?, Any?, Any?>, continuation: Continuation<Any?>): Any? =
        (suspend {
            // Holding the mutex keeps each transform from reading a value that another update is
            // about to replace.
            lock.withLock {
                val updated = (transform as suspend (Any?) -> Any?).invoke(data.value) as EditablePreferences
                data.value = updated
                updated
            }
        }).startCoroutineUninterceptedOrReturn(continuation)
}
