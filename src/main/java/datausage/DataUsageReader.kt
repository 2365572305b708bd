package datausage

import java.io.File
import java.io.IOException

enum class NetworkType(vararg val interfacePrefixes: String) {
    WIFI("wlan"), CELL("rmnet", "ccmni")
}

enum class Direction { RX, TX }

enum class Metric { BYTES, PACKETS, DROPPED }

/** Reads the kernel's traffic counters per interface (/proc/net/dev). */
class DataUsageReader(private val source: File = File("/proc/net/dev")) {
    /**
     * The counter summed over the interfaces of the network type; null when the device has none of
     * them or the counters can't be read.
     */
    fun read(type: NetworkType, direction: Direction, metric: Metric): Long? {
        val lines = try {
            source.readLines()
        } catch (e: IOException) {
            return null
        }
        // After "name:" come eight receive columns (bytes, packets, errs, drop, ...), then eight
        // transmit columns in the same order.
        val column = (if (direction == Direction.RX) 0 else 8) + when (metric) {
            Metric.BYTES -> 0
            Metric.PACKETS -> 1
            Metric.DROPPED -> 3
        }
        // Stays null until a matching interface is found, so "no such interface" differs from zero
        // traffic.
        var total: Long? = null
        // The two header lines have no colon and are skipped.
        for (line in lines.filter { it.contains(':') }) {
            val name = line.substringBefore(':').trim()
            // A prefix match: wlan0 and wlan1 both count as WIFI, and rmnet_data0 counts as CELL.
            if (type.interfacePrefixes.any { name.startsWith(it) }) {
                // For TX packets the column is 8 + 1 = 9, the tenth value after the colon.
                val value = line.substringAfter(':').trim().split(Regex("\\s+"))[column].toLong()
                total = (total ?: 0L) + value
            }
        }
        return total
    }
}
