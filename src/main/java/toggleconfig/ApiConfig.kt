package toggleconfig

import org.json.JSONObject

/**
 * The settings a remote toggle carries as a JSON object value.
 */
class ApiConfig(val json: JSONObject = JSONObject()) {
    companion object {
        @JvmField
        val PARSER = JsonConfigParser(::ApiConfig)
    }
}
