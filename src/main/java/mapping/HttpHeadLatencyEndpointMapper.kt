package mapping

import config.HttpHeadLatencyEndpoint
import org.json.JSONObject

/** An endpoint is {"url": ..., "timeout_ms": ...}; one without a URL is dropped. */
class HttpHeadLatencyEndpointMapper : JsonMapper {
    override fun toJson(input: HttpHeadLatencyEndpoint): JSONObject =
        JSONObject().put("url", input.url).put("timeout_ms", input.timeoutMs)

    override fun fromJson(input: JSONObject): HttpHeadLatencyEndpoint? {
        val url = input.optString("url")
        if (url.isEmpty()) return null
        // A missing timeout falls back to 3000 ms, and so does one that is not a number.
        return HttpHeadLatencyEndpoint(url, input.optLong("timeout_ms", 3000L))
    }
}
