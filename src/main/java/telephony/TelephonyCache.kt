/*
 * Lazily builds and caches one TelephonyStateHolder per subscription index. Each holder is
 * constructed from dependency fields that are stored untyped and cast to their expected types only
 * when used. On a cache miss, monitorFor asks the manager provider for the manager at that index,
 * builds a holder through _createMonitor, initializes it and stores it, all under the map's lock.
 * The fields start null and must be assigned before monitorFor runs, because the casts throw on
 * null or wrongly typed values. _rangeLimitsString formats two bound strings as a bracketed pair.
 */
package telephony

import android.telephony.TelephonyManager
import config.ConfigSource
import reporting.CrashReporter
import time.DateTimeRepository
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import app.triggers.EventBus
import managers.ManagerProvider
import device.mapping.NetworkChecker
import permissions.PermissionChecker
import reporting.Reporter
import app.telephony.AppSettings
import telephonystate.PollingPolicy
import telephonystate.TelephonyStateHolder
import java.io.Serializable
import java.util.LinkedHashMap
import java.util.concurrent.Executor

/** Holds the dependencies used to create one telephony monitor per subscription. */
class TelephonyCache {
    @JvmField var managerProvider: Any? = null
    @JvmField var deviceSdkInfo: Any? = null
    @JvmField var dateTimeRepository: Any? = null
    @JvmField var appSettings: Any? = null
    @JvmField var networkChecker: Any? = null
    @JvmField var permissionChecker: Any? = null
    @JvmField var appInfo: Any? = null
    @JvmField var pollingPolicy: Any? = null
    @JvmField var eventBus: Any? = null
    @JvmField var reporter: Any? = null
    @JvmField var configSource: Any? = null

    // Also read as the lower bound string in _rangeLimitsString.
    @JvmField var executor: Any? = null

    // Also read as the upper bound string in _rangeLimitsString.
    @JvmField var crashReporter: Any? = null

    // LinkedHashMap of subscription index to its monitor.
    @JvmField var monitors: Serializable? = null

    /**
     * A null or wrongly typed field makes this call throw at the cast, not when the field was
     * assigned.
     */
    fun _createMonitor(telephonyManager: TelephonyManager): TelephonyStateHolder {
        return TelephonyStateHolder(
            dateTimeRepository as DateTimeRepository,
            appSettings as AppSettings,
            telephonyManager,
            deviceSdkInfo as DeviceSdkInfo,
            permissionChecker as PermissionChecker,
            networkChecker as NetworkChecker,
            appInfo as AppInfo,
            pollingPolicy as PollingPolicy,
            executor as Executor,
            crashReporter as CrashReporter,
            configSource as ConfigSource,
            reporter as Reporter,
            eventBus as EventBus
        )
    }

    /**
     * Returns null when there is no manager for index i; nothing is stored in that case, so a
     * later call tries again.
     */
    fun monitorFor(i: Int): TelephonyStateHolder? {
        @Suppress("UNCHECKED_CAST")
        val map = monitors as LinkedHashMap<Int, TelephonyStateHolder>
        // Holding the lock stops two threads from each creating and initializing a holder for the
        // same index.
        synchronized(map) {
            if (map[i] == null) {
                val manager = (managerProvider as ManagerProvider).getManagers()[i] as TelephonyManager?
                if (manager != null) {
                    val value = _createMonitor(manager)
                    // initialize runs before the holder is put in the map, so a caller that takes
                    // the lock only ever gets an initialized holder.
                    value.initialize()
                    map[i] = value
                }
            }
            return map[i]
        }
    }

    // Missing bounds, or bounds containing brackets or commas, fall back to -32768.
    fun _rangeLimitsString(): String {
        // Example: a lower bound of "-100" and a null upper bound give "[-100,-32768]", and a
        // lower bound of "1,2" is replaced because of its comma.
        val lower = executor as String?
        val s1 = if (lower != null && !lower.matches(Regex(".*[\\[,\\]].*"))) lower else "-32768"
        val upper = crashReporter as String?
        val s2 = if (upper != null && !upper.matches(Regex(".*[\\[,\\]].*"))) upper else "-32768"
        return "[$s1,$s2]"
    }
}
