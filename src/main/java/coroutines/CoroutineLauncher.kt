package coroutines

import java.util.concurrent.Executor

/** Starts a job in a view model's scope. */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: Executor, job: Runnable) {
        // Runs on whichever thread the executor picks; no coroutine is made.
        scope.execute(job)
    }
}
