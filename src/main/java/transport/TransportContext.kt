package transport

import priority.Priority

/**
 * Where events go: the backend's name, its extras and the priority they are sent with.
 */
class TransportContext(
    @JvmField val backendName: String,
    @JvmField val extras: ByteArray?,
    @JvmField val priority: Priority
)
