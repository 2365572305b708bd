package download

/**
 * What a download ended with: network.BytesResult or network.FailedResult.
 */
interface DownloadResult
