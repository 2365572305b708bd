package transport

import androidx.emoji2.text.x_2
import io.sentry.hints.i_2
import scheduling.Scheduler
import time.DateTimeRepository
import upload.Uploader

/**
 * The transport's parts: its two clocks, the scheduler, the uploader and the work initializer.
 */
class TransportRuntime(
    @JvmField val eventClock: i_2,
    @JvmField val uptimeClock: DateTimeRepository,
    @JvmField val scheduler: Scheduler,
    @JvmField val uploader: Uploader,
    @JvmField val workInitializer: x_2
)
