/*
 * Takes two snapshots of Wi-Fi and cellular traffic counters through the reader: a baseline one
 * and a current one. Each snapshot holds bytes, packets and dropped counts for both directions,
 * plus an elapsed-realtime timestamp. Every snapshot field starts null and stays null until its
 * capture method runs, and a read that yields null leaves its field null. subtractIfPresent
 * combines a pair of such values and returns null unless both are set, so a delta taken before
 * both captures have run comes out null instead of throwing.
 */
package datausage

import android.os.SystemClock
import time.DateTimeRepository

class DataUsageStats(
    /** Data usage reader used to get traffic stats.  */
    @JvmField val dataUsageReader: DataUsageReader,
    dateTimeRespository: DateTimeRepository
) {

    /**
     * Current snapshot fields, written only by captureCurrentUsage.
     */
    @JvmField var wifiTxBytes: Long? = null
    @JvmField var wifiRxBytes: Long? = null
    @JvmField var cellTxBytes: Long? = null
    @JvmField var cellRxBytes: Long? = null
    /**
     * Milliseconds from SystemClock.elapsedRealtime, which counts since boot including deep sleep
     * and does not jump when the wall clock changes, so subtracting baselineTimestamp gives real
     * elapsed time.
     */
    @JvmField var currentTimestamp: Long? = null

    @JvmField var wifiTxDropped: Long? = null
    @JvmField var wifiTxPackets: Long? = null
    @JvmField var cellTxDropped: Long? = null
    @JvmField var cellTxPackets: Long? = null
    @JvmField var wifiRxDropped: Long? = null
    @JvmField var wifiRxPackets: Long? = null
    @JvmField var cellRxDropped: Long? = null
    @JvmField var cellRxPackets: Long? = null

    /**
     * Baseline fields mirror the current ones one for one and are written only by
     * captureBaselineUsage.
     */
    @JvmField var baselineWifiTxBytes: Long? = null
    @JvmField var baselineWifiRxBytes: Long? = null
    @JvmField var baselineCellTxBytes: Long? = null
    @JvmField var baselineCellRxBytes: Long? = null
    @JvmField var baselineTimestamp: Long? = null

    @JvmField var baselineWifiTxDropped: Long? = null
    @JvmField var baselineWifiTxPackets: Long? = null
    @JvmField var baselineCellTxDropped: Long? = null
    @JvmField var baselineCellTxPackets: Long? = null
    @JvmField var baselineWifiRxDropped: Long? = null
    @JvmField var baselineWifiRxPackets: Long? = null
    @JvmField var baselineCellRxDropped: Long? = null
    /**
     * Counterpart of cellRxPackets, although its words are in a different order.
     */
    @JvmField var baselineCellPacketsRx: Long? = null


    /** Captures the baseline traffic counters.  */
    fun captureBaselineUsage() {
        // Byte counters are read first, then the timestamp, then packet and dropped counters. The
        // timestamp therefore falls between the reads rather than marking one instant for all
        // twelve values.
        baselineWifiTxBytes = dataUsageReader
            .read(NetworkType.WIFI, Direction.TX, Metric.BYTES)
        baselineWifiRxBytes = dataUsageReader.read(NetworkType.WIFI, Direction.RX, Metric.BYTES)
        baselineCellTxBytes = dataUsageReader.read(NetworkType.CELL, Direction.TX, Metric.BYTES)
        baselineCellRxBytes = dataUsageReader.read(NetworkType.CELL, Direction.RX, Metric.BYTES)
        baselineTimestamp = SystemClock.elapsedRealtime()

        baselineWifiTxDropped = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.TX, Metric.DROPPED
        )
        baselineWifiTxPackets = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.TX, Metric.PACKETS
        )
        baselineCellTxDropped = dataUsageReader.read(
            NetworkType.CELL,
            Direction.TX, Metric.DROPPED
        )
        baselineCellTxPackets = dataUsageReader.read(
            NetworkType.CELL,
            Direction.TX, Metric.PACKETS
        )

        baselineWifiRxDropped = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.RX, Metric.DROPPED
        )
        baselineWifiRxPackets = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.RX, Metric.PACKETS
        )
        baselineCellRxDropped = dataUsageReader.read(
            NetworkType.CELL,
            Direction.RX, Metric.DROPPED
        )
        baselineCellPacketsRx = dataUsageReader.read(
            NetworkType.CELL,
            Direction.RX, Metric.PACKETS
        )
    }

    /** Captures the current traffic counters.  */
    fun captureCurrentUsage() {
        // Performs the same twelve reads in the same order as captureBaselineUsage, so each
        // current field lines up with its baseline counterpart. Calling it again overwrites the
        // previous current snapshot.
        wifiTxBytes = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.TX, Metric.BYTES
        )
        wifiRxBytes = dataUsageReader.read(NetworkType.WIFI, Direction.RX, Metric.BYTES)
        cellTxBytes = dataUsageReader.read(NetworkType.CELL, Direction.TX, Metric.BYTES)
        cellRxBytes = dataUsageReader.read(NetworkType.CELL, Direction.RX, Metric.BYTES)
        currentTimestamp = SystemClock.elapsedRealtime()

        wifiTxDropped = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.TX, Metric.DROPPED
        )
        wifiTxPackets = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.TX, Metric.PACKETS
        )
        cellTxDropped = dataUsageReader.read(
            NetworkType.CELL,
            Direction.TX, Metric.DROPPED
        )
        cellTxPackets = dataUsageReader.read(
            NetworkType.CELL,
            Direction.TX, Metric.PACKETS
        )

        wifiRxDropped = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.RX, Metric.DROPPED
        )
        wifiRxPackets = dataUsageReader.read(
            NetworkType.WIFI,
            Direction.RX, Metric.PACKETS
        )
        cellRxDropped = dataUsageReader.read(
            NetworkType.CELL,
            Direction.RX, Metric.DROPPED
        )
        cellRxPackets = dataUsageReader.read(
            NetworkType.CELL,
            Direction.RX, Metric.PACKETS
        )
    }


    companion object {
        @JvmStatic
        fun subtractIfPresent(a: Long?, b: Long?): Long? {
            return if (a == null || b == null) {
                null
            } else a - b
        }
    }
}
