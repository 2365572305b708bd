package configuration

import java.util.Collections

/**
 * Keeps the threads that are running a request of the network engine, from attach to detach, and
 * the SDK config applied last.
 */
class ConfigApplier {
    /**
     * Add and remove are atomic on their own, but iterating needs synchronized(threads).
     */
    val threads: MutableSet<Thread> = Collections.synchronizedSet(HashSet())

    fun attachThread(thread: Thread) {
        threads.add(thread)
    }

    /** The SDK config last applied; the SDK's components read it from here. */
    @Volatile
    var appliedConfig: Any? = null

    fun applyConfig(config: Any) {
        appliedConfig = config
    }

    fun detachThread(thread: Thread) {
        threads.remove(thread)
    }
}
