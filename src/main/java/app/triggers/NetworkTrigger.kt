/*
 * Open trigger for the general network-connected state, reporting connected and disconnected.
 * Creating it, or any subclass, sets it as the stabiliser's networkListener.
 */
package app.triggers

import androidx.media3.common.f
import app.network.NetworkStateRepository
import app.stabiliser.NetworkEventStabiliser
import app.trigger.TriggerCategory
import app.trigger.TriggerState

open class NetworkTrigger(val repository: NetworkStateRepository, networkEventStabiliser: NetworkEventStabiliser) : f() {

    private val trigger = TriggerCategory.NETWORK_CONNECTED_TRIGGER
    private val states = listOf(TriggerState.NETWORK_CONNECTED, TriggerState.NETWORK_DISCONNECTED)

    init {
        networkEventStabiliser.networkListener = this
    }


    override fun u(): TriggerCategory {
        return trigger
    }

    override fun v(): List<TriggerState> {
        return states
    }

}
