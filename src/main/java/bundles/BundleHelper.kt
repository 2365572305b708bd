package bundles

import android.os.Bundle
import org.json.JSONArray

/**
 * putEnum stores the name, so a renamed constant no longer matches names already stored.
 */
object BundleHelper {
    /** The array's values in order. */
    fun toList(array: JSONArray): List<Any?> = (0 until array.length()).map { array.get(it) }

    /** Stores the constant under key by its name. */
    fun putEnum(bundle: Bundle, key: String, value: Enum<*>) = bundle.putString(key, value.name)
}
