package utils

import android.app.ActivityManager
import android.content.Context

object DeviceUtils {
    /** Total RAM in bytes, or -1 when it can't be read. */
    @JvmStatic
    fun getTotalRam(context: Context): Long = try {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        // totalMem is read after getMemoryInfo fills it; a missing service fails the cast with a
        // RuntimeException, giving -1.
        memoryInfo.totalMem
    } catch (e: RuntimeException) {
        -1L
    }

    /** Number of processor cores, or -1 when it can't be read. */
    @JvmStatic
    fun getCoreCount(context: Context): Int = try {
        // Counts the processors available to the runtime now, which may be fewer than the device
        // has.
        Runtime.getRuntime().availableProcessors()
    } catch (e: RuntimeException) {
        -1
    }
}
