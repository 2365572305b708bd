/*
 * Loads the excluded-device list once and lazily from a JSON array in SharedPreferences. It
 * publishes the list through an AtomicReference that starts empty.
 */
package app.excluded

import android.content.SharedPreferences
import bundles.BundleHelper
import org.json.JSONArray
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class ExcludedDeviceStore(
    val prefs: Lazy<SharedPreferences>
) {

    val excludedDevices = AtomicReference<List<Any?>>(emptyList())
    private val loaded = AtomicBoolean(false)

    fun loadExcludedDevices() {
        // getAndSet lets only the first call load, even across threads. If nothing is stored, or
        // the JSON fails to parse, the list stays as it was and later calls do not retry.
        if (!loaded.getAndSet(true)) {
            val json = prefs.value.getString("excludedDevices", null)
            if (null != json) {
                val o = JSONArray(json)
                val excludedDevices = BundleHelper.toList(o)
                this.excludedDevices.set(excludedDevices)
            }
        }
    }

}
