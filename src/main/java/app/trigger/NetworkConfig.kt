package app.trigger

import android.net.ConnectivityManager
import android.net.NetworkRequest

/** The connectivity service and the network request that network triggers listen with. */
class NetworkConfig(val connectivityManager: ConnectivityManager, val request: NetworkRequest)
