/*
 * Keeps three listener lists and is registered with the connectivity service only while at least
 * one is non-empty. Every add or remove goes through update, which rechecks this and registers or
 * unregisters. Availability and loss go to change listeners, capability changes to capability
 * listeners, and blocked-status changes to the blocked triggers.
 */
package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.listener.NetworkChangeListener
import app.network.NetworkCallbackListener
import app.trigger.NetworkBlockedTrigger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one network callback of the SDK: registered with the connectivity service while anyone
 * listens, it hands availability, capability and blocked-status changes to its listeners.
 */
class NetworkCallbackRegistry(private val connectivityManager: ConnectivityManager?) : ConnectivityManager.NetworkCallback() {

    private val changeListeners = CopyOnWriteArrayList<NetworkChangeListener>()
    private val capabilityListeners = CopyOnWriteArrayList<NetworkCallbackListener>()
    private val blockedTriggers = CopyOnWriteArrayList<NetworkBlockedTrigger>()
    /**
     * Written only inside the synchronized update.
     */
    private var registered = false

    /**
     * addIfAbsent keeps a listener from being added twice, so one remove drops it.
     */
    fun addListener(listener: NetworkChangeListener) = update { changeListeners.addIfAbsent(listener) }

    fun removeListener(listener: NetworkChangeListener) = update { changeListeners.remove(listener) }

    fun register(listener: NetworkCallbackListener) = update { capabilityListeners.addIfAbsent(listener) }

    fun unregister(listener: NetworkCallbackListener) = update { capabilityListeners.remove(listener) }

    fun register(trigger: NetworkBlockedTrigger) = update { blockedTriggers.addIfAbsent(trigger) }

    fun unregister(trigger: NetworkBlockedTrigger) = update { blockedTriggers.remove(trigger) }

    @Synchronized
    private fun update(change: () -> Unit) {
        change()
        val wanted = changeListeners.isNotEmpty() || capabilityListeners.isNotEmpty() || blockedTriggers.isNotEmpty()
        // The callback is registered only on the change from no listeners to some, since the
        // service rejects a callback registered twice.
        if (wanted && !registered) {
            connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), this)
        } else if (!wanted && registered) {
            connectivityManager?.unregisterNetworkCallback(this)
        }
        // With no connectivity manager nothing is registered, yet this still tracks whether anyone
        // listens.
        registered = wanted
    }

    override fun onAvailable(network: Network) {
        changeListeners.forEach { it.onNetworkChanged(network) }
    }

    /**
     * A loss goes through the same onNetworkChanged as a new network, so listeners can't tell the
     * two apart by the call.
     */
    override fun onLost(network: Network) {
        changeListeners.forEach { it.onNetworkChanged(network) }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        capabilityListeners.forEach { it.onCapabilitiesChanged(network, networkCapabilities) }
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        blockedTriggers.forEach {
            // The flag is stored before m hands the trigger to its listener, so the listener can
            // read it.
            it.lastBlocked = blocked
            it.m()
        }
    }
}
