/*
 * Maps each array object, in order, to a config of its url.
 */
package throughput

import org.json.JSONArray

/**
 * Reads a download_configurations or upload_configurations array.
 */
class ThroughputConfigMapper {
    fun mapConfigs(array: JSONArray): MutableList<ThroughputTestConfig> {
        val configs = ArrayList<ThroughputTestConfig>()
        for (i in 0 until array.length()) {
            // A missing url or non-object entry throws JSONException, failing the whole array.
            configs.add(ThroughputTestConfig(array.getJSONObject(i).getString("url")))
        }
        return configs
    }
}
