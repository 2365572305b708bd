package app.network

import android.net.Network
import android.net.NetworkCapabilities

/**
 * Told when a network's capabilities change.
 */
interface NetworkCallbackListener {
    /**
     * Called per network; compare network to tell several networks' changes apart.
     */
    fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities)
}
