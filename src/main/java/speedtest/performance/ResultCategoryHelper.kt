package speedtest.performance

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
        for (i in 0 until array.length()) {
            val entry = array.getJSONObject(i)
            activities.add(AppInfo().apply {
                name = entry.getString("name")
                requirements = RequirementSet(entry.getJSONArray("requirements"))
            })
        }
    }

    companion object
}
