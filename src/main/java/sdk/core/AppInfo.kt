/*
 * Gathers app and device facts from a Context and a DeviceSdkInfo. Total RAM and core count are
 * read at construction and read again on each access while the stored value is still -1. Once a
 * real value arrives it is kept, while the SDK-level flags and version string never change after
 * construction.
 */
package sdk.core

import android.content.Context

import kotlin.KotlinVersion

import utils.DeviceUtils

class AppInfo(
    private val context: Context,
    deviceSdk: DeviceSdkInfo
) {
    var packageName: String = context.packageName
    /**
     * Null below Nougat, because the Nougat check gates the read of applicationInfo.minSdkVersion.
     */
    val minSdkVersion: Int? = if (deviceSdk.isNougatOrLater()) context.applicationInfo.minSdkVersion else null
    private var cachedTotalRam: Long = DeviceUtils.getTotalRam(context)
    /**
     * -1 is the only value that triggers another DeviceUtils lookup; any other cached value is
     * returned as is.
     */
    val totalRam: Long
        get() {
            if (cachedTotalRam == -1L) {
                cachedTotalRam = DeviceUtils.getTotalRam(context)
            }
            return cachedTotalRam
        }
    private var cachedCoreCount: Int = DeviceUtils.getCoreCount(context)
    val coreCount: Int
        get() {
            if (cachedCoreCount == -1) {
                cachedCoreCount = DeviceUtils.getCoreCount(context)
            }
            return cachedCoreCount
        }

    val isAndroid10OrLater: Boolean = deviceSdk.isAndroid10OrLater()
    val isAndroid12OrLater: Boolean = deviceSdk.isAndroid12OrLater()

    init {
        // Re-reads the value if the first lookup returned -1
        coreCount
    }

    var lastSeenTime: Long = -1L
    val kotlinVersion: String = KotlinVersion.CURRENT.toString()
}
