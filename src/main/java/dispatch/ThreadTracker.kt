package dispatch

import java.util.Collections

/**
 * The threads that are running a request now, so that they can be told apart while they wait on
 * the network.
 */
class ThreadTracker {
    /**
     * The set is synchronized because several request threads add and remove themselves at once.
     */
    private val threads: MutableSet<Thread> = Collections.synchronizedSet(HashSet())

    fun track(thread: Thread) {
        threads.add(thread)
    }

    fun untrack(thread: Thread) {
        threads.remove(thread)
    }
}
