package app.connection

import android.net.Network

/**
 * A network whose connection became available or was lost.
 */
data class Connection(val network: Network)
