package configuration

import java.util.Collections

/**
 * Keeps the threads that are running a request of the network engine, from attach to detach.
 */
class ConfigApplier {
    val threads: MutableSet<Thread> = Collections.synchronizedSet(HashSet())

    fun attachThread(thread: Thread) {
        threads.add(thread)
    }

    fun detachThread(thread: Thread) {
        threads.remove(thread)
    }
}
