/*
 * Builds one dependency, chosen by providerId, each time it is invoked, taking the inputs from the
 * owning SdkBase. As a Function0 it can serve as the initializer of a lazy, which then calls it at
 * most once.
 */
package sdk.core

import android.content.Context
import app.excluded.ExcludedDeviceStore
import app.trigger.NetworkBlockedTrigger
import app.trigger.NetworkConfig
import telephony.TelephonyWrapper
import app.jobs.scheduling.TaskQueue
import monitoring.RamMonitor

class LazyServiceProvider(
    private val owner: SdkBase,
    private val providerId: Int
) : kotlin.jvm.functions.Function0<Any> {
    /**
     * Ids 0 to 6 each map to one object, and any other id yields a RamMonitor. Id 5 wraps its read
     * of excludedDevicesPrefsLazy in a new lazy, so the preferences are fetched only when the
     * store first needs them.
     */
    override operator fun invoke(): Any  = when(providerId) {
        0 -> NetworkConfig(owner.networkSettings(), owner.networkRules())
        1 -> owner.context()
            .getSharedPreferences("excludedDevices", Context.MODE_PRIVATE)
        2 -> TaskQueue(owner.taskRecords(), owner.taskTable())
        3 -> NetworkBlockedTrigger(owner.networkStateRepository())
        4 -> owner.excludedDevicesPrefsLazy.value
        5 -> ExcludedDeviceStore(lazy { owner.excludedDevicesPrefsLazy.value })
        6 -> TelephonyWrapper(owner.telephonyManager())
        else -> RamMonitor(owner.getCrashReporter())
    }
}
