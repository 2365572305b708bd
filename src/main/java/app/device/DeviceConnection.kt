package app.device

/** A stored device connection; connections sharing a key are one connection. */
data class DeviceConnection(val key: String, val address: String)
