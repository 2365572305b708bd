package app.listener

import android.net.Network

/**
 * Told when a network becomes available or is lost.
 */
interface NetworkChangeListener {
    /**
     * Called for both availability and loss; the network alone does not say which.
     */
    fun onNetworkChanged(network: Network)
}
