package app.telephony

import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.util.Range
import app.cellular.NetworkGeneration
import results.EcqResultsRepository
import sdk.core.DeviceSdkInfo

/**
 * One subscription's radio as the trigger conditions read it: its cells, data network type and
 * generation, and the NR ARFCN range that NR cells must lie in (0 to 0 accepts any).
 */
class TelephonyMonitor(
    private val telephonyManager: TelephonyManager,
    @JvmField val deviceSdk: DeviceSdkInfo,
    @JvmField val ecqResults: EcqResultsRepository,
    @JvmField val nrArfcnRange: Range<Long>,
) {
    val stateHolder: TelephonyStateHolder?
        get() = ecqResults.telephonyStateHolder

    /** Empty without the location permission. */
    fun getAllCellInfo(): List<CellInfo> = try {
        // A null list from the platform becomes empty, so callers need no null check.
        telephonyManager.allCellInfo ?: emptyList()
    } catch (e: SecurityException) {
        emptyList()
    }

    /** TelephonyManager.NETWORK_TYPE_UNKNOWN without the phone state permission. */
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int = try {
        // dataNetworkType exists from API 24; earlier devices use the deprecated networkType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) telephonyManager.dataNetworkType else telephonyManager.networkType
    } catch (e: SecurityException) {
        TelephonyManager.NETWORK_TYPE_UNKNOWN
    }

    /**
     * Follows getNetworkType, so without the permission this is the generation of an unknown type.
     */
    fun getNetworkGeneration(): NetworkGeneration = ecqResults.networkGenerationFor(getNetworkType())
}
