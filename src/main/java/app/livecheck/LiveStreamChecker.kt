/*
 * Decides whether a URL is a live stream: the response must be DASH content without a redirect. A
 * body download, waited on for up to two seconds, must then not clear the flag.
 */
package app.livecheck

import configuration.ConfigApplier
import io.sentry.cache.f
import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import network.ConnectionDetails
import storage.ConfigSource

class LiveStreamChecker(
    val downloader: ConfigSource,
    val connectionDetailsFetcher: f
) : LiveChecker {

    override fun isLiveStream(url: String): Boolean {
        val configApplier = connectionDetailsFetcher.c as ConfigApplier

        var connection: HttpURLConnection? = null
        // On any exception the code and headers are null, so the type becomes "Unknown" and the
        // result is false.
        val connectionResult = try {
            configApplier.attachThread(Thread.currentThread())
            connection = f.s(url)
            ConnectionDetails(connection.responseCode, connection.headerFields)
        } catch (e: Exception) {
            // No response details are available when the request fails
            ConnectionDetails(null, null)
        } finally {
            connection?.disconnect()
            configApplier.detachThread(Thread.currentThread())
        }

        val contentType = connectionResult.headers?.get("content-type")?.get(0) ?: "Unknown"
        if (contentType != "application/dash+xml") return false

        // Only 301, 302 and 303 count as redirects; a null code passes.
        val isRedirect = connectionResult.responseCode == 302 ||
                connectionResult.responseCode == 301 ||
                connectionResult.responseCode == 303

        if (isRedirect) return false

        // Starts true, so a timeout or unmatched result counts as live.
        val isLive = Ref.BooleanRef().apply { element = true }

        val latch = CountDownLatch(1)
        val callback = LiveCheckCallback(isLive, latch)

        downloader.value = callback
        try {
            downloader.download(url, HashMap(), 0)
        } catch (e: Exception) {
        }
        // The await result is ignored; a download that throws still waits the full two seconds.
        latch.await(2000, TimeUnit.MILLISECONDS)
        downloader.value = null

        return isLive.element
    }
}
