package app.util

import org.json.JSONArray

object BundleHelper {
    /** Each element of the array as a string; objects and arrays in their JSON form. */
    fun jsonArrayToStrings(array: JSONArray): List<String> = (0 until array.length()).map { array.get(it).toString() }
}
