/*
 * Runnable that, for kind 0, rebuilds a DeviceConnectionStore's connection map from the JSON list
 * in its store and resets the by-address map. Any other kind calls reload() instead.
 */
package app.triggers

import app.device.DeviceConnection
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap

private const val DEVICE_CONNECTION_KEY = "device_connection_list"

class DeviceListLoader(private val deviceManager: DeviceConnectionStore, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 0) {
            val json = deviceManager.store.getString(DEVICE_CONNECTION_KEY, "[]")
            var connections: ConcurrentHashMap<String, DeviceConnection>
            try {
                // A null or blank string gives an empty map. Entries are keyed by connection.key,
                // so a later duplicate key replaces the earlier entry.
                connections = if (null != json && json.isNotBlank()) {
                    val jsonArray = JSONArray(json)
                    val connectionList = deviceManager.mapper.fromJsonArray(jsonArray) as ArrayList<DeviceConnection>
                    val map = ConcurrentHashMap<String, DeviceConnection>()
                    for (connection in connectionList) {
                        val key = connection.key
                        map[key] = connection
                    }
                    map
                } else {
                    ConcurrentHashMap()
                }
            } catch (e: JSONException) {
                // Drops the stored list when it can't be parsed
                deviceManager.store.remove(DEVICE_CONNECTION_KEY)
                connections = ConcurrentHashMap()
            }
            // Both maps are replaced even after a parse failure, so no stale connections remain.
            // connectionsByAddress always starts empty on this path.
            deviceManager.connections = connections
            deviceManager.connectionsByAddress = ConcurrentHashMap()
        } else {
            deviceManager.reload()
        }
    }

}
