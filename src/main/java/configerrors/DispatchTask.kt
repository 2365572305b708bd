package configerrors

import metadata.KeysMap
import userdata.FileStore

/** Kind 2 writes a key store's unwritten changes to the owner's file store. */
class DispatchTask(private val keys: KeysMap, private val kind: Int) : Runnable {
    override fun run() {
        // Freed first, so a change made while writing schedules the next write.
        keys.pendingTask.set(null)
        // The keys are taken under the lock, and the file write after it runs outside the lock.
        val written = synchronized(keys) {
            val reference = keys.values
            // Unmarked means nothing changed since the last write, so this run writes nothing.
            if (!reference.isMarked) return
            reference.set(reference.reference, false)
            reference.reference.keys()
        }
        (keys.owner.context as FileStore).writeKeys(keys.owner.exclusions as String, written, keys.internal)
    }
}
