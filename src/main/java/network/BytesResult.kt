package network

import download.DownloadResult

/** A download that completed, with the body it read. */
class BytesResult(val bytes: ByteArray) : DownloadResult
