package metadata

import reporting.CrashReporter
import userdata.KeyValueStore
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * A session's key store, marked while it holds changes not yet written, and the one write task
 * that may be pending for it.
 */
class KeysMap(@JvmField val owner: CrashReporter, @JvmField val internal: Boolean) {
    /**
     * The mark is true while the store holds unwritten changes; store and mark change together
     * atomically.
     */
    @JvmField val values = AtomicMarkableReference(KeyValueStore(), false)
    /**
     * At most one pending write task; null when none is queued.
     */
    @JvmField val pendingTask = AtomicReference<Any?>(null)
}
