package ru.pelraro.search.assistant.common.util

import com.google.gson.JsonElement
import shared.JsonObjectNode

/** The element as an object, or null when it is no JSON object. */
fun JsonElement.toObject(): JsonObjectNode? = if (isJsonObject) JsonObjectNode(asJsonObject) else null

/** The named field when it is a string (or a number, in its text form), else null. */
fun JsonObjectNode.getString(name: String): String? {
    val value = get(name) ?: return null
    return if (value.isJsonPrimitive) value.asString else null
}

/** A moment or a length of time, written as a whole number of milliseconds. */
fun JsonObjectNode.addTimestamp(name: String, timeMs: Long) = addNumber(name, timeMs)
