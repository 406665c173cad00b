package xsna

import com.vk.core.serialize.JsonSerializable
import org.json.JSONObject

/** Fills a JSON object: null values leave their key out. */
class JsonObjectBuilder {
    val json = JSONObject()

    fun putValue(key: String, value: Any?) {
        if (value != null) json.put(key, value)
    }

    fun putNumber(key: String, value: Number?) {
        if (value != null) json.put(key, value)
    }

    fun putInt(key: String, value: Int) {
        json.put(key, value)
    }

    fun putLong(key: String, value: Long) {
        json.put(key, value)
    }

    fun putObject(key: String, value: JsonSerializable?) {
        if (value != null) json.put(key, value.toJSONObject())
    }
}

/** A JSON object made by [block]. */
fun buildJsonObject(block: JsonObjectBuilder.() -> Unit): JSONObject = JsonObjectBuilder().apply(block).json
