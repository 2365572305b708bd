/*
 * Passes network changes from the shared callback registry on to connection listeners. It joins
 * the registry while at least one listener is registered and leaves it when the last one goes.
 */
package app.triggers

import android.net.Network
import app.connection.Connection
import app.connectivity.NetworkCallbackRegistry
import app.listener.NetworkChangeListener
import app.listeners.ConnectionChangeListener
import app.network.NetworkStateRepository
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reports the device's connection changes to its listeners; it follows the network callbacks only
 * while it has listeners.
 */
class DeviceConnectionRepository(networkStateRepository: NetworkStateRepository) : NetworkChangeListener {

    private val registry = networkStateRepository.callbackRegistry as NetworkCallbackRegistry
    private val listeners = CopyOnWriteArrayList<ConnectionChangeListener>()

    @Synchronized
    fun register(listener: ConnectionChangeListener) {
        listeners.addIfAbsent(listener)
        // Runs on every register, even when the listener was already present.
        registry.addListener(this)
    }

    @Synchronized
    fun unregister(listener: ConnectionChangeListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) registry.removeListener(this)
    }

    override fun onNetworkChanged(network: Network) {
        val connection = Connection(network)
        // CopyOnWriteArrayList iterates over a snapshot, so registrations made during dispatch
        // apply from the next change on. Every listener receives the same Connection object.
        listeners.forEach { it.onConnectionChanged(connection) }
    }
}
