package permissions

import android.content.Context
import android.content.pm.PackageManager

/** Answers which runtime permissions the app holds. */
class PermissionChecker(private val context: Context) {
    /** As a failed load's info: its error, and how many errors the load has had. */
    @JvmField
    var error: java.io.IOException? = null

    @JvmField
    var errorCount = 0

    /**
     * True only for PERMISSION_GRANTED on the given context.
     */
    fun hasPermission(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either fine or coarse location is enough.
     */
    fun hasAnyLocationPermission(): Boolean =
        hasPermission("android.permission.ACCESS_FINE_LOCATION") ||
            hasPermission("android.permission.ACCESS_COARSE_LOCATION")

    /** A Wi-Fi scan needs the right to change Wi-Fi state and a location permission. */
    fun canScanWifi(): Boolean =
        hasPermission("android.permission.CHANGE_WIFI_STATE") && hasAnyLocationPermission()

    /** The SDK measures only with a location permission. */
    fun isAllowed(): Boolean = hasAnyLocationPermission()
}
