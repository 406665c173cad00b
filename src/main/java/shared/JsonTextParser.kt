package shared

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Parses JSON text; malformed text throws com.google.gson.JsonSyntaxException.
 */
object JsonTextParser {
    @JvmStatic
    fun parse(text: String): JsonElement = JsonParser.parseString(text)
}
