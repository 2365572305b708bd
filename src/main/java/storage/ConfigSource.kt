package storage

import app.livecheck.LiveCheckCallback
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import network.BytesResult
import network.FailedResult

/**
 * Downloads a URL on a thread of its own and hands the result to the callback that value holds
 * when the download ends; a callback cleared before then gets nothing.
 */
class ConfigSource {
    /**
     * Volatile so the download thread sees a callback set or cleared while it ran.
     */
    @Volatile
    var value: Any? = null

    /** As the SDK's config source: the SDK it belongs to; value holds the config in force. */
    @JvmField
    var sdk: Any? = null

    val serviceLocator: Any? get() = sdk

    /** Whether a fetched config (one with a hash) is in force, rather than the defaults. */
    fun isInitialized(): Boolean = (value as? app.model.CarrierConfigReader)?.configHash?.isNotEmpty() == true

    fun download(url: String, headers: Map<String, String>, timeoutMs: Int) {
        // Runs off the caller's thread; download returns at once.
        thread(name = "download") {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Both timeouts use timeoutMs, so connecting and each read may each wait that
                // long.
                connection.connectTimeout = timeoutMs
                connection.readTimeout = timeoutMs
                headers.forEach { (name, headerValue) -> connection.setRequestProperty(name, headerValue) }
                try {
                    BytesResult(connection.inputStream.use { it.readBytes() })
                } finally {
                    // Runs even when reading fails.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // A bad URL, timeout or HTTP error status all end up here as a FailedResult.
                FailedResult(e)
            }
            (value as LiveCheckCallback?)?.onResult(result)
        }
    }
}
