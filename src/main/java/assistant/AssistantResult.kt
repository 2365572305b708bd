package assistant

import org.json.JSONObject

/** An entity the assistant job found: one named value. */
class AssistantEntity(val name: String, val value: Any?) {
    /**
     * JSONObject.put with a null value stores nothing, so a null value gives {}.
     */
    fun toJson(): JSONObject = JSONObject().put(name, value)
}

class AssistantResult(val entities: List<AssistantEntity>, val entityId: String, val durationInMillis: Long)
