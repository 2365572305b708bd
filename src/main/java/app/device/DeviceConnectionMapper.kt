package app.device

import org.json.JSONArray

/** Reads the stored connection list: an array of objects, each with its "key" and "address". */
class DeviceConnectionMapper {
    fun fromJsonArray(array: JSONArray): ArrayList<DeviceConnection> = (0 until array.length()).mapTo(ArrayList()) {
        val item = array.getJSONObject(it)
        // A missing key throws JSONException; a missing address becomes an empty string.
        DeviceConnection(item.getString("key"), item.optString("address"))
    }
}
