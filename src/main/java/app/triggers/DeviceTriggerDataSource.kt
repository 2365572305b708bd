package app.triggers

import androidx.media3.common.f
import app.trigger.TriggerCategory
import app.trigger.TriggerState

/**
 * Trigger source for device events: boot, shutdown and Wi-Fi scans.
 */
class DeviceTriggerDataSource : f() {

    /**
     * Built once, so v returns the same list on each call.
     */
    private val states = listOf(TriggerState.DEVICE_BOOT, TriggerState.DEVICE_SHUTDOWN, TriggerState.WIFI_SCAN)

    override fun u(): TriggerCategory = TriggerCategory.DEVICE_STATE_TRIGGER

    override fun v(): List<TriggerState> = states
}
