/*
 * Creates named threads for the SDK. The counter starts at 1 and is shared by every factory, so
 * prefix sdk- gives sdk-1, sdk-2 and so on. When the config's exceptionHandlingMode is 2, the
 * thread gets the SdkExceptionHandler, and any other mode leaves the thread's default handling.
 */
package sdk.core

import config.ConfigSource

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

import remoteconfig.CarrierConfigReader

open class SdkThreadFactory(
    private val prefix: String,
    private val sdkExceptionHandler: SdkExceptionHandler,
    private val configRepository: ConfigSource
) : ThreadFactory {
    final override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.name = prefix + threadCounter.getAndIncrement()

        // The mode is read again for each new thread. The cast throws if the config reader is not
        // a CarrierConfigReader.
        val exceptionHandling: Int = (configRepository.reader as CarrierConfigReader)
            .currentConfig.sdkConfig.exceptionHandlingMode
        if (exceptionHandling == 2) {
            thread.uncaughtExceptionHandler = sdkExceptionHandler
        }

        return thread
    }

    companion object {
        private val threadCounter = AtomicInteger(1)
    }
}
