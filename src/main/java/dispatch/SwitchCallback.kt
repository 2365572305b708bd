package dispatch

import io.sentry.t1_2
import io.sentry.z1_2

/**
 * Kind 6 reads a JSON number from the z1_2 stream given as source: an Int where it fits, else a
 * Long, else a Double.
 */
class SwitchCallback(private val kind: Int, private val owner: Any?, private val source: Any?) : t1_2 {
    override fun h(): Any? {
        val text = (source as z1_2).s.nextString()
        return text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDouble()
    }
}
