package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.connection.ConnectionState
import app.connectivity.NetworkCallbackRegistry

/**
 * The device's network state: which transports are connected, the Wi-Fi service, the network
 * information repository, and the callback registry that trigger sources join.
 */
class NetworkStateRepository(context: Context, @JvmField val networkInfo: Any?) {

    /**
     * This is a nullable cast: a context without the connectivity service gives null, and
     * getConnectionState then answers UNKNOWN.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @JvmField
    val systemService: Any? = context.applicationContext.getSystemService(Context.WIFI_SERVICE)

    /**
     * Shares this repository's connectivity manager, which may be null.
     */
    @JvmField
    val callbackRegistry: Any = NetworkCallbackRegistry(connectivityManager)

    fun register(listener: NetworkCallbackListener) = (callbackRegistry as NetworkCallbackRegistry).register(listener)

    fun unregister(listener: NetworkCallbackListener) = (callbackRegistry as NetworkCallbackRegistry).unregister(listener)

    /**
     * CONNECTED when a network with the given transport (NetworkCapabilities.TRANSPORT_*) is
     * connected, or, for a network without capabilities, when the legacy network type
     * (ConnectivityManager.TYPE_*) is; UNKNOWN without the connectivity service or its permission.
     */
    @Suppress("DEPRECATION")
    fun getConnectionState(transport: Int, networkType: Int): ConnectionState {
        val manager = connectivityManager ?: return ConnectionState.UNKNOWN
        return try {
            // One matching network is enough; with no networks the state is DISCONNECTED.
            val connected = manager.allNetworks.any { network ->
                val capabilities: NetworkCapabilities? = manager.getNetworkCapabilities(network)
                val info = manager.getNetworkInfo(network)
                // A network with capabilities counts unless its info says it is not connected;
                // missing info does not exclude it.
                if (capabilities != null) capabilities.hasTransport(transport) && info?.isConnected != false
                else info?.type == networkType && info.isConnected
            }
            if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        } catch (e: SecurityException) {
            // Reading networks needs the network state permission; without it the answer is
            // UNKNOWN, not DISCONNECTED.
            ConnectionState.UNKNOWN
        }
    }
}
