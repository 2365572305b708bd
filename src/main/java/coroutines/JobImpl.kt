package coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/** A job that work in its context checks; cancel stops it with the cancellation's exception. */
class JobImpl : JobHandle {
    /**
     * Volatile, so a cancel on one thread is seen by workers polling isActive on another.
     */
    @Volatile
    private var cancellation: CancellationException? = null

    override val key: CoroutineContext.Key<*> get() = JobKey.INSTANCE

    override fun isActive() = cancellation == null

    /**
     * A later cancel replaces the earlier exception, and the job never becomes active again.
     */
    fun cancel(message: String) {
        cancellation = CancellationException(message)
    }

    fun cancellationException(): CancellationException = cancellation ?: CancellationException("Job is still active")
}
