/*
 * Reads the running SDK level once from Build.VERSION.SDK_INT and answers every version question
 * by comparing that stored value with a platform version code.
 */
package sdk.core

import android.os.Build

class DeviceSdkInfo(supported: Int) {
    val sdkInt: Int = Build.VERSION.SDK_INT
    /**
     * Null on any level below SdkVersionCompat.BAKLAVA; the extension lookup runs only at or above
     * it.
     */
    val extensionVersion: Int? = if (sdkInt >= SdkVersionCompat.BAKLAVA) SdkVersionCompat.extensionVersion() else null
    val isEnabled: Boolean = true
    /**
     * Each check is inclusive: on SDK level 28, isPieOrLater is true and isAndroid10OrLater is
     * false.
     */
    fun isMarshmallowOrLater() = sdkInt >= Build.VERSION_CODES.M
    fun isNougatOrLater() = sdkInt >= Build.VERSION_CODES.N
    fun isOreoOrLater() = sdkInt >= Build.VERSION_CODES.O
    fun isPieOrLater() = sdkInt >= Build.VERSION_CODES.P
    fun isAndroid10OrLater() = sdkInt >= Build.VERSION_CODES.Q
    fun isAndroid11OrLater() = sdkInt >= Build.VERSION_CODES.R
    fun isAndroid12OrLater() = sdkInt >= Build.VERSION_CODES.S
    fun isAndroid13OrLater() = sdkInt >= Build.VERSION_CODES.TIRAMISU
    fun isAndroid14OrLater() = sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    fun isAndroid15OrLater() = sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM
}
