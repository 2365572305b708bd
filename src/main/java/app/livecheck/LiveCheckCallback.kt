/*
 * Turns a download result into a live flag and releases the latch so the waiting thread can read
 * it.
 */
package app.livecheck

import download.DownloadResult
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import network.BytesResult
import network.FailedResult

class LiveCheckCallback(
    val isLive: Ref.BooleanRef,
    val latch: CountDownLatch
) {
    /**
     * A body containing "FBWasLive", or a failure, clears the flag; other results leave it. Every
     * path counts down once.
     */
    fun onResult(result: DownloadResult) {
        when (result) {
            is BytesResult -> {
                val bodyString = result.bytes.decodeToString()
                if (bodyString.contains("FBWasLive")) {
                    isLive.element = false
                    latch.countDown()
                    return
                }
            }
            is FailedResult -> {
                isLive.element = false
            }
            else -> {}
        }
        latch.countDown()
    }
}
