package com.opensignal.sdk.data.telephony

import android.telephony.TelephonyManager
import device.mapping.NetworkChecker
import permissions.PermissionChecker
import phonestate.PhoneStateMonitor
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import java.util.concurrent.Executor

/** The phone state monitor used before Android 12, or when physical channels are not asked for. */
class TelephonyPhoneStateListener(
    val manager: TelephonyManager?,
    val deviceSdk: DeviceSdkInfo,
    val permissionChecker: PermissionChecker,
    val channelConfigMapper: NetworkChecker,
    val appInfo: AppInfo,
    val executor: Executor,
) : PhoneStateMonitor
