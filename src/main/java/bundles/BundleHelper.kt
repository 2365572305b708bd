package bundles

import org.json.JSONArray

object BundleHelper {
    /** The array's values in order. */
    fun toList(array: JSONArray): List<Any?> = (0 until array.length()).map { array.get(it) }
}
