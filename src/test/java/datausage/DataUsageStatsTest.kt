/*
 * Checks DataUsageStats against a counter file in /proc/net/dev layout. One reading is captured as
 * the baseline, then the counters and the clock move and a second reading is captured. Each usage
 * figure is the difference that subtractIfPresent computes between the two.
 */
package datausage

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import time.DateTimeRepository
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataUsageStatsTest {
    /**
     * Writes two header lines and three interface rows. Only the wlan0 receive bytes and the
     * rmnet_data0 transmit bytes vary, and rmnet_data0 carries 3 in its transmit drop column.
     */
    private fun counters(file: File, wifiRx: Long, cellTx: Long) = file.writeText(
        "Inter-|   Receive |  Transmit\n face |bytes packets errs drop fifo frame compressed multicast|bytes packets errs drop\n" +
            "  wlan0: $wifiRx 10 0 1 0 0 0 0 500 5 0 0 0 0 0 0\n" +
            "rmnet_data0: 100 2 0 0 0 0 0 0 $cellTx 7 0 3 0 0 0 0\n" +
            "rmnet_data1: 50 1 0 0 0 0 0 0 5 1 0 0 0 0 0 0\n"
    )

    @Test
    fun baselineAndCurrentSnapshotsGiveTheUsageBetween() {
        val file = File.createTempFile("dev", null)
        counters(file, 1000, 400)
        val stats = DataUsageStats(DataUsageReader(file), DateTimeRepository(0))
        stats.captureBaselineUsage()
        counters(file, 4000, 900)
        // Advancing the clock by 5 s shows up as 5000 between the two timestamps, so they are in
        // milliseconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        stats.captureCurrentUsage()
        // 4000 − 1000 = 3000 Wi-Fi bytes received, and 900 − 400 = 500 cell bytes sent.
        assertEquals(3000L, DataUsageStats.subtractIfPresent(stats.wifiRxBytes, stats.baselineWifiRxBytes))
        assertEquals(500L, DataUsageStats.subtractIfPresent(stats.cellTxBytes, stats.baselineCellTxBytes))
        assertEquals(3L, stats.cellTxDropped)
        assertEquals(5000L, DataUsageStats.subtractIfPresent(stats.currentTimestamp, stats.baselineTimestamp))
        // A path under a regular file cannot be opened, and read returns null rather than
        // throwing.
        assertNull(DataUsageReader(File(file, "missing")).read(NetworkType.WIFI, Direction.RX, Metric.BYTES))
    }
}
