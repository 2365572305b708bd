package iteration

import json.RunningTasksDataSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The block of RunningTasksDataSource.toPairs: yields the header entries two at a time as name
 * and value pairs. The continuation the caller hands in is not needed.
 */
class EntrySequenceBlock(private val source: RunningTasksDataSource, completion: Continuation<*>?) :
    (SequenceScope<Pair<String, String>>, Continuation<Unit>) -> Any? {
    /**
     * An odd last entry has no partner and is dropped: five entries give two pairs.
     */
    private val block: suspend SequenceScope<Pair<String, String>>.() -> Unit = {
        val entries = source.entries
        for (i in 0 until entries.size - 1 step 2) yield(Pair(entries[i] as String, entries[i + 1] as String))
    }

    /**
     * Returns COROUTINE_SUSPENDED at each yield; the sequence resumes the block through
     * continuation.
     */
    override fun invoke(scope: SequenceScope<Pair<String, String>>, continuation: Continuation<Unit>): Any? =
        block.startCoroutineUninterceptedOrReturn(scope, continuation)
}
