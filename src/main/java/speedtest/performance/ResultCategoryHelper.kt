package speedtest.performance

import ge.SpeedTestResult
import meteor.test.and.grade.internet.connection.speed.Application
import org.json.JSONArray

/**
 * One app of the bundled performance config: its name, icon, overall requirements and the
 * activities it is used for, each with requirements of its own.
 */
class ResultCategoryHelper {
    @JvmField var name: String? = null
    @JvmField var requirements: RequirementSet? = null
    @JvmField var iconPath: String? = null
    @JvmField val activities = ArrayList<AppInfo>()

    /** Each entry gives an activity's name and its requirements per rating. */
    fun parseActivities(array: JSONArray) {
        // A missing or mistyped field throws JSONException, leaving earlier activities already
        // added.
        for (i in 0 until array.length()) {
            val entry = array.getJSONObject(i)
            activities.add(AppInfo().apply {
                name = entry.getString("name")
                requirements = RequirementSet(entry.getJSONArray("requirements"))
            })
        }
    }

    /**
     * rate picks the largest Rating value, so larger values rank weaker.
     */
    companion object {
        /** A result's overall rating: the weakest of its download, upload and latency ratings. */
        @JvmStatic
        fun rate(thresholds: RequirementSet, result: SpeedTestResult): Rating = listOf(
            thresholds.ratingFor(result.downloadSpeedTrimmed, Metric.DOWNLOAD),
            thresholds.ratingFor(result.uploadSpeedTrimmed, Metric.UPLOAD),
            thresholds.ratingFor(result.minMedianLatency, Metric.LATENCY)
        ).maxBy { it.value }

        /** A rocket result meets all three ROCKET thresholds of the loaded config. */
        @JvmStatic
        fun isRocket(result: SpeedTestResult): Boolean {
            // Loads the config on first use, so thresholds are read only after it.
            val loader = Application.configLoader
            loader.ensureLoaded()
            // No loaded thresholds or no ROCKET entry means not a rocket.
            val rocket = loader.thresholds?.get(Rating.ROCKET) ?: return false
            // Both bounds are inclusive; latency 0 falls outside 1..maxLatency, so it never
            // counts.
            return result.downloadSpeedTrimmed >= rocket.minDownload &&
                result.uploadSpeedTrimmed >= rocket.minUpload &&
                result.minMedianLatency in 1..rocket.maxLatency
        }
    }
}
