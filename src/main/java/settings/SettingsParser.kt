package settings

import org.json.JSONObject
import requests.SessionRequest
import sessionconfig.SessionConfig

/** Builds session settings from fetched JSON. */
interface SettingsParser {
    fun createSettingsFromJson(request: SessionRequest, json: JSONObject): SessionConfig
}
