package app.jobs

import android.content.Context
import sdk.core.SdkApplication

/**
 * Starts the SDK; it refuses to start without an API key. The start schedules the tasks of the
 * config in force and moves overdue jobs on.
 */
object SdkInitializer {
    /** The key the SDK was started with in this process, or null before a start. */
    @Volatile
    @JvmStatic
    var apiKey: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        // A blank key throws IllegalArgumentException before apiKey is set or anything is
        // scheduled, leaving a previous key in place.
        require(apiKey.isNotBlank()) { "The SDK cannot start without an API key" }
        this.apiKey = apiKey
        SdkApplication.jobScheduler().rescheduleJobs()
        SdkApplication.configUpdater().scheduleTasks()
    }
}
