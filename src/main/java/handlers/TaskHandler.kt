package handlers

/** Hears of a task's downloads. */
interface TaskHandler {
    fun onDownloadProgress(entry: DownloadEntry, timeMicros: Boolean)

    fun shouldSkipEventType(eventType: DownloadEntry): Boolean
}
