package configupdates

import reporting.CrashReporter

/**
 * One fetch attempt for an announced template version: while the stored version is older, the
 * reporter schedules the next attempt with one attempt less.
 */
class RetryFetchTask(
    private val reporter: CrashReporter,
    private val remainingAttempts: Int,
    private val targetVersion: Long
) : Runnable {
    override fun run() {
        val metadata = (reporter.exclusions as ConfigFetchHandler).metadata
        // A missing last_template_version reads as 0, so any positive target still leads to
        // another attempt.
        if (metadata.preferences.getLong("last_template_version", 0L) < targetVersion) {
            reporter.getCaptureCache(remainingAttempts - 1, targetVersion)
        }
    }
}
