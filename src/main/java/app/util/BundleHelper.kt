package app.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * A JSON null element becomes the string "null". A key holding null or a non-numeric value makes
 * optLong and optInteger throw JSONException.
 */
object BundleHelper {
    /** Each element of the array as a string; objects and arrays in their JSON form. */
    fun jsonArrayToStrings(array: JSONArray): List<String> = (0 until array.length()).map { array.get(it).toString() }

    /** The key's long value, or null when the object has no such key. */
    fun optLong(json: JSONObject, key: String): Long? = if (json.has(key)) json.getLong(key) else null

    /** The key's int value, or null when the object has no such key. */
    fun optInteger(json: JSONObject, key: String): Int? = if (json.has(key)) json.getInt(key) else null
}
