package mapping

import config.HttpHeadLatencyEndpoint
import org.json.JSONObject

/** Maps a config entry to and from JSON; fromJson gives null for an entry it cannot use. */
interface JsonMapper {
    fun toJson(input: HttpHeadLatencyEndpoint): JSONObject

    /**
     * A null result means the entry is skipped, not that mapping failed.
     */
    fun fromJson(input: JSONObject): HttpHeadLatencyEndpoint?
}
