/*
 * One class serves two triggers: kind 1 is Wi-Fi connected state and any other kind is cellular.
 * At construction the kind fixes the category, the states and which stabiliser listener slot this
 * object fills. F keeps the callback that t() returns. It adds this object as a network-change
 * listener on the repository's NetworkCallbackRegistry when the callback is non-null, and removes
 * it when the callback is null. A network change is not handled here but passed to the stabiliser
 * as an update event.
 */
package app.triggers

import android.net.Network
import androidx.media3.common.f
import app.connectivity.NetworkCallbackRegistry
import app.connectivity.NetworkEvent
import app.listener.NetworkChangeListener
import app.network.NetworkStateRepository
import app.stabiliser.NetworkEventStabiliser
import app.task.TaskCallback
import app.trigger.TriggerCategory
import app.trigger.TriggerState

class CellularWifiTrigger(val repository: NetworkStateRepository, private val stabiliser: NetworkEventStabiliser, private val kind: Int) :
        f(), NetworkChangeListener {

    private var listener: TaskCallback? = null
    private val trigger: TriggerCategory = if (kind == 1) TriggerCategory.WIFI_CONNECTED_STATE_TRIGGER else TriggerCategory.CELLULAR_CONNECTED_STATE_TRIGGER
    private val states = if (kind == 1) listOf(TriggerState.WIFI_CONNECTED, TriggerState.WIFI_CONNECTED_TO_SSID, TriggerState.WIFI_DISCONNECTED)
                            else listOf(TriggerState.CELLULAR_CONNECTED, TriggerState.CELLULAR_DISCONNECTED)

    init {
        if (kind == 1) stabiliser.wifiConnectedListener = this
        else stabiliser.cellularListener = this
    }

    override fun F(listener: TaskCallback?) {
        this.listener = listener
        // The cast throws ClassCastException if callbackRegistry is any other type.
        if (null == listener) {
            (repository.callbackRegistry as NetworkCallbackRegistry).removeListener(this)
        } else {
            (repository.callbackRegistry as NetworkCallbackRegistry).addListener(this)
        }
    }

    override fun onNetworkChanged(network: Network) {
        if (kind == 0) stabiliser.handleEvent(NetworkEvent.CELLULAR_CONNECTED_STATE_UPDATED)
        else stabiliser.handleEvent(NetworkEvent.WIFI_CONNECTED_STATE_UPDATED)
    }

    override fun t(): TaskCallback? {
        return listener
    }

    override fun u(): TriggerCategory {
        return trigger
    }

    override fun v(): List<TriggerState> {
        return states
    }

}
