package location

import android.os.Binder
import android.os.Parcel

/**
 * The binder through which the location service answers a registration: a status code of 0
 * completes the completion source with true, any other fails it.
 */
open class ResultCallback(@JvmField val listener: Any?, private val completion: tasks.CompletionSource?) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Only transaction 1 carries the registration status; any other code gets the default
        // handling.
        if (code != 1) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        if (status == 0) {
            completion?.complete(true)
        } else {
            completion?.completeExceptionally(IllegalStateException("Location registration failed: $status"))
        }
        // Returning true marks the call as handled, even when there is no completion source.
        return true
    }
}
