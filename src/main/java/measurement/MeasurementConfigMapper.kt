package measurement

import config.MeasurementConfig
import config.MeasurementSettings
import org.json.JSONArray
import org.json.JSONObject

/** Reads the measurement settings from the config JSON, taking the fallback's for missing keys, and writes them back. */
class MeasurementConfigMapper {
    fun parse(json: JSONObject, fallback: MeasurementConfig, useTelephonyCallState: Boolean): MeasurementConfig {
        // A missing settings or excluded_devices key keeps the fallback's settings; an empty array
        // gives an empty list instead.
        val settings = json.optJSONObject("settings")?.optJSONArray("excluded_devices")
            ?.let { devices -> MeasurementSettings((0 until devices.length()).map { devices.getString(it) }) }
        // The fallback interval is used only when the key is absent or not a number.
        return MeasurementConfig(json.optLong("interval", fallback.interval), settings ?: fallback.settings)
    }

    fun toJson(config: MeasurementConfig): JSONObject = JSONObject()
        .put("interval", config.interval)
        .put("settings", JSONObject().put("excluded_devices", JSONArray(config.settings.excludedDevices)))
}
