package device.mapping

import android.content.ContentValues
import app.jobs.scheduling.JobCreator
import app.jobs.scheduling.Mapper
import app.util.BundleHelper
import model.JobInput
import org.json.JSONArray
import org.json.JSONObject

/**
 * Rebuilds a stored task through JobCreator: its row holds the task's JobInput, one column a
 * field, the schedule and the string lists as JSON text.
 */
class DeviceMapper(private val jobCreator: JobCreator) : Mapper {
    /**
     * Anything but ContentValues fails the cast, and schedule must hold JSON object text.
     */
    override fun map(data: Any): Any = with(data as ContentValues) {
        jobCreator.createJob(
            JobInput(
                getAsString("name"), getAsString("label"), JSONObject(getAsString("schedule")),
                strings("jobs"), strings("triggers"), strings("stop_triggers"),
                JobInput.Settings(getAsLong("start_time"), getAsLong("end_time"), getAsString("options")),
                getAsBoolean("background"), getAsBoolean("enabled"), getAsBoolean("manual"),
                getAsString("endpoint"), getAsString("tag"), getAsBoolean("requires_network"),
                getAsString("properties"), getAsInteger("priority"), getAsString("group_name"), getAsBoolean("continuous")
            )
        )
    }

    /**
     * The column must hold JSON array text such as ["a","b"]; other text throws JSONException.
     */
    private fun ContentValues.strings(key: String) = BundleHelper.jsonArrayToStrings(JSONArray(getAsString(key)))
}
