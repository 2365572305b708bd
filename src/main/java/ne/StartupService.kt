package ne

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs the start-up work off the main thread, one task after another. */
class StartupService {
    /**
     * One thread, so tasks run in the order started and never at once.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun start(task: Runnable) {
        executor.execute(task)
    }
}
