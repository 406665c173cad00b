package toggleconfig

import org.json.JSONObject

/**
 * Parses a toggle value (a JSON object) into a config; defaultConfig() is the config of an
 * absent value.
 */
class JsonConfigParser<T>(private val create: (JSONObject) -> T) {

    fun from(value: String): T = create(JSONObject(value))

    fun parse(value: String): T = from(value)

    fun defaultConfig(): T = create(JSONObject())
}
