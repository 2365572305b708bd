package dispatch

import io.sentry.JsonNextValue
import io.sentry.JsonObjectReader

/**
 * Kind 6 reads a JSON number from the JsonObjectReader given as source: an Int where it fits, else a
 * Long, else a Double.
 */
class SwitchCallback(private val kind: Int, private val owner: Any?, private val source: Any?) : JsonNextValue {
    override fun read(): Any? {
        val text = (source as JsonObjectReader).nextString()
        // "5" gives an Int, "5000000000" a Long, "1.5" a Double; other text throws
        // NumberFormatException.
        return text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDouble()
    }
}
