package coroutines

import kotlin.coroutines.CoroutineContext

/** A job in a coroutine context: active until cancelled. */
interface JobHandle : CoroutineContext.Element {
    /**
     * Callers poll this, and a false answer stops no work by itself.
     */
    fun isActive(): Boolean
}
