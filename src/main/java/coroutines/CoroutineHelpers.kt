package coroutines

import channels.ChannelSegment
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.withContext

/** Coroutine calls for callers that hand in their continuation. */
object CoroutineHelpers {
    /** Runs block in context and gives its result, or COROUTINE_SUSPENDED until it ends. */
    @Suppress("UNCHECKED_CAST")
    fun runWithContext(context: CoroutineContext, continuation: Continuation<Any?>, block: Function2<Any?, Any?, Any?>): Any? =
        (suspend { withContext(context) { (block as suspend (Any?) -> Any?).invoke(this) } })
            .startCoroutineUninterceptedOrReturn(continuation)

    /**
     * The waiter wraps delegate, and getResult must be called on it once after it is handed out.
     */
    fun cancellableContinuationOf(delegate: Continuation<Any?>) = Waiter(delegate)
}

/**
 * A receiver's wait for a channel element: resumed before getResult, it answers at once; else
 * getResult suspends and the resume goes on to delegate.
 */
class Waiter(private val delegate: Continuation<Any?>) : Continuation<Any?> {
    private class Resumed(val result: Result<Any?>)

    private val state = AtomicReference<Any?>(null)
    private var cell: Pair<ChannelSegment, Int>? = null

    override val context: CoroutineContext get() = delegate.context

    override fun resumeWith(result: Result<Any?>) {
        // If resume comes first, this swap wins and stores the result for getResult to return at
        // once.
        if (!state.compareAndSet(null, Resumed(result))) {
            // Otherwise getResult has already suspended, so the result goes on to delegate; a
            // second resume fails this check.
            check(state.compareAndSet(COROUTINE_SUSPENDED, Resumed(result))) { "Already resumed" }
            delegate.resumeWith(result)
        }
    }

    fun resumeValue(value: Any?, onCancellation: Any?) = resumeWith(Result.success(value))

    fun resumeFailure(cause: Throwable) = resumeWith(Result.failure(cause))

    fun getResult(): Any? {
        // Claims the slot first, so from now on resumeWith forwards to delegate instead of
        // storing.
        if (state.compareAndSet(null, COROUTINE_SUSPENDED)) return COROUTINE_SUSPENDED
        // When resumed earlier, a failure is rethrown here rather than passed to delegate.
        return (state.get() as Resumed).result.getOrThrow()
    }

    /** The channel cell this waiter is parked in. */
    fun invokeOnSegmentCancel(segment: ChannelSegment, cellIndex: Int) {
        cell = segment to cellIndex
    }

    fun releaseClaimed() {
        cell = null
    }
}
