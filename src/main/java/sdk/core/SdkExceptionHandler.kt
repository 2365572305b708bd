/*
 * Handles uncaught exceptions on SDK threads. It reports the throwable and then, at most once per
 * process, stops the SDK and starts it again in monitoring mode if consent is given. The once-only
 * flag lives in the companion, so every handler instance shares it, and the failing thread is
 * interrupted in every case.
 */
package sdk.core

import android.content.Context
import android.os.Bundle

import java.util.concurrent.atomic.AtomicBoolean

import reporting.CrashReporter
import app.triggers.EventBus
import execution.ExecutionType
import execution.SdkRestarter
import bundles.BundleHelper

class SdkExceptionHandler(
    private val context: Context,
    private val reporter: CrashReporter,
    private val privacyRepository: EventBus
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        thread.name
        exception.message
        reporter.report(exception)
        val ctx = context
        // The SDK is restarted at most once per process
        if (!restartScheduled.getAndSet(true)) {
            try {
                SdkRestarter.stop(ctx)
                // Without consent the SDK stays stopped, and later exceptions will not try again.
                if (privacyRepository.hasConsent()) {
                    SdkApplication.monitoringStarter()
                    val bundle = Bundle()
                    BundleHelper.putEnum(bundle, "EXECUTION_TYPE", ExecutionType.START_MONITORING)

                    SdkRestarter.start(ctx, bundle)
                }
            } catch (e: Exception) {
                // Restart failures are reported rather than rethrown, so the handler still goes on
                // to interrupt the thread.
                reporter.reportError(e, "SdkExceptionHandler:Exception occurred when restarting the SDK")
            }
        }
        thread.interrupt()
    }

    companion object {
        private val restartScheduled = AtomicBoolean(false)
    }
}
