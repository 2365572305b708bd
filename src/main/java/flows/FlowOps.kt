package flows

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** Flow calls for callers that hand in their continuation. */
object FlowOps {
    /** The first value of the flow, or COROUTINE_SUSPENDED until it comes. */
    fun first(flow: Flow<*>, continuation: Continuation<Any?>): Any? =
        (suspend { flow.first() }).startCoroutineUninterceptedOrReturn(continuation)
}
