package network

import download.DownloadResult

/** A download that failed, with its cause. */
class FailedResult(val error: Exception) : DownloadResult
