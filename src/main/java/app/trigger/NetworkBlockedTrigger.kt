/*
 * Connects a task callback to network blocked and unblocked states by registering this object with
 * the network state repository's callback registry. F registers when given a callback and
 * unregisters on null. The accessors report the callback, the NETWORK_BLOCKED_TRIGGER category and
 * its two states.
 */
package app.trigger

import androidx.media3.common.f
import app.network.NetworkStateRepository
import app.connectivity.NetworkCallbackRegistry
import app.task.TaskCallback

class NetworkBlockedTrigger(
    private val networkStateRepository: NetworkStateRepository,
) : f() {

    var lastBlocked: Boolean? = null

    val triggerType = TriggerCategory.NETWORK_BLOCKED_TRIGGER
    val supportedTypes = listOf(
        TriggerState.NETWORK_BLOCKED,
        TriggerState.NETWORK_UNBLOCKED,
    )

    private var listener: TaskCallback? = null

    override fun F(listener: TaskCallback?) {
        this.listener = listener
        // The registry is cast to NetworkCallbackRegistry, so a registry of any other type throws
        // ClassCastException.
        if (this.listener == null) {
            (networkStateRepository.callbackRegistry as NetworkCallbackRegistry).unregister(this)
        } else {
            (networkStateRepository.callbackRegistry as NetworkCallbackRegistry).register(this)
        }
    }

    override fun t(): TaskCallback? {
        return listener
    }
    override fun u(): TriggerCategory {
        return triggerType
    }

    override fun v(): List<TriggerState> {
        return supportedTypes
    }
}
