/*
 * One trigger type built for one of four sources. Each secondary constructor fixes a kind, the
 * provider, a category and its states: telephony gives cell types (0), SystemServiceHolder gives
 * screen on/off (1), the network repository gives Wi-Fi on/off (2) and EcqResultsRepository gives
 * app standby buckets (3). The telephony constructor also adds a CellularListener to the state
 * holder, and the Wi-Fi one sets itself as the stabiliser's wifiOnOffListener.
 */
package app.triggers

import androidx.media3.common.f
import results.EcqResultsRepository
import app.network.NetworkStateRepository
import app.stabiliser.NetworkEventStabiliser
import app.system.SystemServiceHolder
import app.telephony.TelephonyMonitor
import app.trigger.TriggerCategory
import app.trigger.TriggerState

class ConditionTrigger private constructor(private val kind: Int, val provider: Any, private val trigger: TriggerCategory, private val states: List<TriggerState>) : f() {

    constructor(telephony: TelephonyMonitor) : this(0, telephony, TriggerCategory.CELL_TRIGGER, listOf(TriggerState.GSM_CELL, TriggerState.LTE_CELL, TriggerState.NR_CELL, TriggerState.CDMA_CELL, TriggerState.WCDMA_CELL)) {
        val cellularListener = CellularListener(this)
        // If the monitor has no state holder, construction finishes without adding a listener.
        val telephonyStateHolder = telephony.stateHolder ?: return

        // Registers the listener only once
        synchronized(telephonyStateHolder.listeners) {
            // Locking the list makes the check and the add one step for any code that locks the
            // same list. Each construction makes a new instance, so contains depends on
            // CellularListener's equality.
            if (!telephonyStateHolder.listeners.contains(cellularListener)) {
                cellularListener.toString()
                telephonyStateHolder.listeners.add(cellularListener)
            } else {
                cellularListener.toString()
            }
        }
    }

    constructor(screenStatus: SystemServiceHolder) : this(1, screenStatus, TriggerCategory.SCREEN_STATE_TRIGGER, listOf(TriggerState.SCREEN_ON, TriggerState.SCREEN_OFF))

    constructor(systemStatus: EcqResultsRepository) : this(3, systemStatus, TriggerCategory.APP_BUCKET_TRIGGER, listOf(TriggerState.APP_BUCKET_ACTIVE, TriggerState.APP_BUCKET_FREQUENT, TriggerState.APP_BUCKET_RARE, TriggerState.APP_BUCKET_RESTRICTED, TriggerState.APP_BUCKET_WORKING_SET))

    constructor(networkStateRepository: NetworkStateRepository, networkEventStabiliser: NetworkEventStabiliser) : this(2, networkStateRepository, TriggerCategory.WIFI_ON_OFF_TRIGGER, listOf(TriggerState.WIFI_ON, TriggerState.WIFI_OFF)) {
        networkEventStabiliser.wifiOnOffListener = this
    }

    override fun u(): TriggerCategory {
        return trigger
    }

    override fun v(): List<TriggerState> {
        return states
    }

}
