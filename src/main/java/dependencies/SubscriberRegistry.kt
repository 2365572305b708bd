package dependencies

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import subscribers.SessionSubscriber
import subscribers.SubscriberEntry

/**
 * The sessions subscribers by name: each expected one (addDependency) is waited for until it
 * registers.
 */
class SubscriberRegistry {
    private val expected = ConcurrentHashMap<String, Mutex>()
    private val registered = ConcurrentHashMap<String, SubscriberEntry>()

    fun addDependency(name: String) {
        // Starts locked so waiters block; putIfAbsent keeps a second call from replacing a lock
        // that was already released.
        expected.putIfAbsent(name, Mutex(locked = true))
    }

    fun register(name: String, subscriber: SessionSubscriber) {
        // Registering a name again replaces the earlier subscriber.
        registered[name] = SubscriberEntry(subscriber)
        expected[name]?.let { if (it.isLocked) it.unlock() }
    }

    /** The subscribers by name once every expected one has registered; COROUTINE_SUSPENDED until then. */
    fun registeredSubscribers(continuation: Continuation<Any?>): Any? =
        (suspend {
            // Waits on each expected lock in turn, and returns at once when none are expected.
            expected.values.forEach { it.withLock { } }
            HashMap<String, SubscriberEntry>(registered)
        }).startCoroutineUninterceptedOrReturn(continuation)

    companion object {
        @JvmField
        val INSTANCE = SubscriberRegistry()
    }
}
