/*
 * Acts as the power-connection trigger when kind is 1 and as the battery-level trigger for any
 * other kind. The kind fixes the category and states once in init. isCharging reads the battery
 * state on demand rather than keeping a receiver.
 */
package app.triggers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.media3.common.f
import app.trigger.TriggerCategory
import app.trigger.TriggerState

class PowerOrBatteryTrigger(val context: Context, private val kind: Int) : f() {

    private val trigger: TriggerCategory
    private val states: List<TriggerState>

    init {
        if (kind == 1) {
            trigger = TriggerCategory.POWER_STATE_TRIGGER
            states = listOf(TriggerState.POWER_CONNECTED, TriggerState.POWER_DISCONNECTED)
        } else {
            trigger = TriggerCategory.BATTERY_STATE_TRIGGER
            states = listOf(TriggerState.BATTERY_LOW, TriggerState.BATTERY_OK)
        }

    }

    fun isCharging(): Boolean {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing. With no intent the status is -1, which counts as not charging, while FULL
        // counts as charging.
        val batteryStatus: Intent? = context.registerReceiver(null, filter)
        val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        return isCharging
    }

    override fun u(): TriggerCategory {
        return trigger
    }

    override fun v(): List<TriggerState> {
        return states
    }

}
