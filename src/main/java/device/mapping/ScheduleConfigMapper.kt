package device.mapping

import app.jobs.scheduling.Mapper
import org.json.JSONObject
import schedule.JobParameters

/** Maps a task's schedule config, {"time": ..., "index": ...}, to its JobParameters. */
class ScheduleConfigMapper : Mapper {
    /**
     * Missing keys read as 0; input that is not a JSONObject throws ClassCastException.
     */
    override fun map(data: Any): Any = with(data as JSONObject) { JobParameters(optLong("time"), optInt("index")) }
}
