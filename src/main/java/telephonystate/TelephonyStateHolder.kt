package telephonystate

import android.telephony.TelephonyManager
import app.triggers.EventBus
import config.ConfigSource
import device.mapping.NetworkChecker
import permissions.PermissionChecker
import reporting.CrashReporter
import reporting.Reporter
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import time.DateTimeRepository
import java.util.concurrent.Executor

/** The telephony monitor of one subscription, with the collaborators it works with. */
class TelephonyStateHolder(
    val dateTimeRepository: DateTimeRepository,
    val appSettings: Any,
    val telephonyManager: TelephonyManager,
    val deviceSdkInfo: DeviceSdkInfo,
    val permissionChecker: PermissionChecker,
    val networkChecker: NetworkChecker,
    val appInfo: AppInfo,
    val pollingPolicy: PollingPolicy,
    val executor: Executor,
    val crashReporter: CrashReporter,
    val configSource: ConfigSource,
    val reporter: Reporter,
    val eventBus: EventBus
) {
    /** Follows the subscription's service state, display info and cells once initialised. */
    var state: app.telephony.TelephonyStateHolder? = null

    /**
     * state stays null until this runs; each later call replaces it with a fresh one.
     */
    fun initialize() {
        // Only the telephony manager is passed on; the other collaborators stay with this holder.
        state = app.telephony.TelephonyStateHolder(telephonyManager)
    }
}
