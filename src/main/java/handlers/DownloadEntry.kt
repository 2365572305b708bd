package handlers

/** One download a task handler hears of. */
class DownloadEntry
