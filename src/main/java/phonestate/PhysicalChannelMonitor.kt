package phonestate

import android.telephony.TelephonyManager
import device.mapping.NetworkChecker
import permissions.PermissionChecker
import reporting.CrashReporter
import java.util.concurrent.Executor

/** The phone state monitor of Android 12 and later, which also follows physical channel configs. */
class PhysicalChannelMonitor(
    val manager: TelephonyManager?,
    val permissionChecker: PermissionChecker,
    val channelConfigMapper: NetworkChecker,
    val executor: Executor,
    val crashReporter: CrashReporter,
) : PhoneStateMonitor
