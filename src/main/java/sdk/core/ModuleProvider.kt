/*
 * Creates a new module object on each invoke, chosen by a fixed providerId. Several ids build the
 * same class with different numeric arguments, so the id alone decides which variant comes back.
 * Shared instances for ids 0 to 12 sit in the companion and carry no state beyond the id.
 */
package sdk.core

import probes.ProbeTaskFactory
import probes.ProbeTaskProvider
import device.mapping.NetworkChecker
import device.mapping.ScheduledTestFactory
import collection.DataCollector

class ModuleProvider(val providerId: Int) : () -> Any {
    /**
     * Id 12, or any other unlisted id, returns SdkApplication.crashReportingOptions().
     * SdkApplication passes lazy(PROVIDER_12) to its CrashReporter.
     */
    override operator fun invoke(): Any = when(providerId) {
        0 -> ScheduledTestFactory(0)
        1 -> NetworkChecker(1)
        2 -> ScheduledTestFactory(7)
        3 -> NetworkChecker(7)
        4 -> ScheduledTestFactory(8)
        5 -> NetworkChecker(9)
        6 -> ProbeTaskFactory()
        7 -> ProbeTaskProvider()
        8 -> DataCollector()
        9 -> ScheduledTestFactory(2)
        10 -> ScheduledTestFactory(19)
        11 -> NetworkChecker(20)
        else -> SdkApplication.crashReportingOptions()
    }

    /**
     * Because every invoke builds a new object, sharing these instances shares no module state.
     * Wrapping one in lazy caches the first result.
     */
    companion object {
        val PROVIDER_0 = ModuleProvider(0)
        val PROVIDER_1 = ModuleProvider(1)
        val PROVIDER_2 = ModuleProvider(2)
        val PROVIDER_3 = ModuleProvider(3)
        val PROVIDER_4 = ModuleProvider(4)
        val PROVIDER_5 = ModuleProvider(5)
        val PROVIDER_6 = ModuleProvider(6)
        val PROVIDER_7 = ModuleProvider(7)
        val PROVIDER_8 = ModuleProvider(8)
        val PROVIDER_9 = ModuleProvider(9)
        val PROVIDER_10 = ModuleProvider(10)
        val PROVIDER_11 = ModuleProvider(11)
        val PROVIDER_12 = ModuleProvider(12)
    }
}
