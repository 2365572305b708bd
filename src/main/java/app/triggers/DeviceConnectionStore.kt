package app.triggers

import android.content.SharedPreferences
import app.device.DeviceConnection
import app.device.DeviceConnectionMapper
import java.util.concurrent.ConcurrentHashMap

/** The device connections, kept by key and by address, loaded from [store] by DeviceListLoader. */
class DeviceConnectionStore(val store: SharedPreferences, val mapper: DeviceConnectionMapper) {
    /**
     * ConcurrentHashMap takes no null key or value.
     */
    var connections = ConcurrentHashMap<String, DeviceConnection>()
    var connectionsByAddress = ConcurrentHashMap<String, DeviceConnection>()

    /** Reads the stored list again. */
    fun reload() = DeviceListLoader(this, 0).run()
}

/**
 * apply writes to disk in the background; the removal shows in memory at once.
 */
internal fun SharedPreferences.remove(key: String) = edit().remove(key).apply()
