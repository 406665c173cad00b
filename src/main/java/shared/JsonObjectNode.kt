package shared

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * A JSON object being read or built: named numbers, strings and nested elements. Its text form
 * (toString) is the JSON itself.
 */
class JsonObjectNode(val json: JsonObject = JsonObject()) {

    fun addNumber(name: String, value: Number) = json.addProperty(name, value)

    /** A null value is written as JSON null. */
    fun addString(name: String, value: String?) = json.addProperty(name, value)

    fun addElement(name: String, value: JsonObjectNode) = json.add(name, value.json)

    fun get(name: String): JsonElement? = json.get(name)

    override fun toString(): String = json.toString()
}
