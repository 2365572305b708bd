package app.listeners

import app.connection.Connection

/**
 * Told when a device connection changes.
 */
interface ConnectionChangeListener {
    /**
     * Only the connection is passed; listeners read its state to learn what changed.
     */
    fun onConnectionChanged(connection: Connection)
}
