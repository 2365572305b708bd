package app.connection

/**
 * Whether a transport has a connected network; UNKNOWN when the device can't say.
 */
enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
    /**
     * Kept apart from DISCONNECTED, so a failed read never reports the network as down.
     */
    UNKNOWN,
}
