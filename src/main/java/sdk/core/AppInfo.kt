package sdk.core

import android.content.Context
import android.os.Build

import kotlin.KotlinVersion

import utils.DeviceUtils

class AppInfo(
    private val context: Context,
    deviceSdk: DeviceSdkInfo
) {
    var packageName: String = context.packageName
    val minSdkVersion: Int? = if (deviceSdk.isNougatOrLater()) context.applicationInfo.minSdkVersion else null
    /**
     * -1 marks a failed lookup; the getter retries until a real value is cached.
     */
    private var cachedTotalRam: Long = DeviceUtils.getTotalRam(context)
    val totalRam: Long
        get() {
            if (cachedTotalRam == -1L) {
                cachedTotalRam = DeviceUtils.getTotalRam(context)
            }
            return cachedTotalRam
        }
    /**
     * Same -1 retry rule as cachedTotalRam.
     */
    private var cachedCoreCount: Int = DeviceUtils.getCoreCount(context)
    val coreCount: Int
        get() {
            if (cachedCoreCount == -1) {
                cachedCoreCount = DeviceUtils.getCoreCount(context)
            }
            return cachedCoreCount
        }

    /**
     * These flags compare the core count, not the SDK level, with the version codes.
     */
    val isAndroid10OrLater: Boolean = coreCount >= Build.VERSION_CODES.Q
    val isAndroid12OrLater: Boolean = coreCount >= Build.VERSION_CODES.S

    /**
     * Runs after the version flags above have already read coreCount.
     */
    init {
        // Re-reads the value if the first lookup returned -1
        coreCount
    }

    var lastSeenTime: Long = -1L
    val kotlinVersion: String = KotlinVersion.CURRENT.toString()
}
