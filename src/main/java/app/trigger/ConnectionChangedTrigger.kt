/*
 * Turns device connection changes into stabilised network events. F registers this object with the
 * device connection repository when given a callback and unregisters it on null. Each reported
 * connection goes to the stabiliser as CONNECTIVITY_CHANGE_UPDATED rather than straight to the
 * callback.
 */
package app.trigger

import androidx.media3.common.f
import app.connection.Connection
import app.listeners.ConnectionChangeListener
import app.network.NetworkStateRepository
import app.connectivity.NetworkEvent
import app.stabiliser.NetworkEventStabiliser
import app.task.TaskCallback
import app.triggers.DeviceConnectionRepository

class ConnectionChangedTrigger(
    private val deviceConnectionRepository: DeviceConnectionRepository,
    networkStateRepository: NetworkStateRepository,
    private val networkEventStabiliser: NetworkEventStabiliser,
) : f(), ConnectionChangeListener {

    val triggerType = TriggerCategory.CONNECTION_CHANGED_TRIGGER
    val supportedTypes = listOf(TriggerState.CONNECTION_CHANGED)

    private var listener: TaskCallback? = null

    /**
     * The stabiliser gets its reference to this trigger during construction, before F is ever
     * called.
     */
    init {
        networkEventStabiliser.trigger = this
    }

    override fun F(listener: TaskCallback?) {
        this.listener = listener
        if (this.listener == null) {
            deviceConnectionRepository.unregister(this)
        } else {
            deviceConnectionRepository.register(this)
        }
    }

    override fun onConnectionChanged(connection: Connection) {
        // The connection's contents are not examined; only the fact that a change happened is
        // forwarded.
        connection.toString()
        networkEventStabiliser.handleEvent(NetworkEvent.CONNECTIVITY_CHANGE_UPDATED)
    }

    override fun t(): TaskCallback? = listener

    override fun u(): TriggerCategory = triggerType

    override fun v(): List<TriggerState> = supportedTypes
}
