/*
 * Runs tasks on a pool that grows on demand and reports task failures to a CrashReporter. With no
 * core threads, a SynchronousQueue and an unbounded maximum, each task goes straight to an idle
 * thread or to a new one. Idle threads end after 60 seconds. afterExecute gathers failures both
 * from exceptions thrown directly and from those held inside Futures.
 */
package sdk.core

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import reporting.CrashReporter

class ReportingThreadPool(
    private val reporter: CrashReporter,
    threadFactory: ThreadFactory
) : ThreadPoolExecutor(
    0,
    Int.MAX_VALUE,
    60L,
    TimeUnit.SECONDS,
    SynchronousQueue(),
    threadFactory
) {
    override fun afterExecute(
        runnable: Runnable?,
        throwable: Throwable?
    ) {
        super.afterExecute(runnable, throwable)
        // The local copy lets a failure found in the Future replace the null that was passed in.
        var throwable = throwable
        // Failures of submitted tasks are held inside the Future, so read them out here
        if (throwable == null && runnable is Future<*>) {
            try {
                val future = runnable as Future<*>
                // get is called only on a finished Future, so it does not block the worker thread.
                if (future.isDone) {
                    future.get()
                }
            } catch (e: CancellationException) {
                throwable = e
            } catch (e: ExecutionException) {
                throwable = e.cause
            } catch (e: InterruptedException) {
                // Restores the interrupt flag. Nothing is reported in this case.
                Thread.currentThread().interrupt()
            } catch (e: Exception) {
                throwable = e
            }
        }

        // Cancellations are never reported, whether they came from the Future or were passed in.
        if (throwable != null && throwable !is CancellationException) {
            reporter.report(throwable)
        }
    }
}
