package okhttp3

import android.util.Log
import app.datastore.SessionWorkLambda
import channels.MessageChannel
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine
import scopes.ScopeWithContext

/**
 * The repository a task hands its job results to. As a message actor: offered messages queue in
 * channel t, and one drain at a time (started when the first of them is offered) hands each to
 * consumer s in scope c; u counts the messages not yet handled.
 */
class a0_2(@JvmField val c: ScopeWithContext? = null, @JvmField val s: Function2<Any?, Any?, Any?>? = null) {
    @JvmField
    val t = MessageChannel()

    @JvmField
    val u = AtomicInteger(0)

    fun offer(message: Any) {
        t.send(message)
        if (u.getAndIncrement() == 0) {
            @Suppress("UNCHECKED_CAST")
            (SessionWorkLambda(null, this, null, 7) as suspend (Any?) -> Any?).startCoroutine(null, Continuation(c!!.coroutineContext) { result ->
                result.exceptionOrNull()?.let { Log.w("MessageActor", "Message drain stopped", it) }
            })
        }
    }
}
