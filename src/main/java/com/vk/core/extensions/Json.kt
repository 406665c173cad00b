package com.vk.core.extensions

import com.vk.core.serialize.JsonSerializable
import org.json.JSONArray
import org.json.JSONObject

/** The string under [name], or null when the key is absent or holds JSON null. */
fun JSONObject.optStringOrNull(name: String): String? =
    if (has(name) && !isNull(name)) optString(name) else null

/** Like [optStringOrNull]: the string under [name] or null. */
fun JSONObject.getStringOrNull(name: String): String? = optStringOrNull(name)

/** The string under [name], or [default] when the key is absent or holds JSON null. */
fun JSONObject.optNonNullString(name: String, default: String): String = optStringOrNull(name) ?: default

fun JSONObject.optIntOrNull(name: String): Int? =
    if (has(name) && !isNull(name)) optInt(name) else null

fun JSONObject.getIntOrNull(name: String): Int? = optIntOrNull(name)

fun JSONObject.optLongOrNull(name: String): Long? =
    if (has(name) && !isNull(name)) optLong(name) else null

fun JSONObject.getLongOrNull(name: String): Long? = optLongOrNull(name)

/** The number under [name], or null when the key is absent or holds no number. */
fun JSONObject.optNumberOrNull(name: String): Number? = opt(name) as? Number

/** The number under [name] as a float, or null when the key is absent or holds no number. */
fun JSONObject.optFloat(name: String): Float? = optNumberOrNull(name)?.toFloat()

fun JSONObject.getIntOrDefault(name: String, default: Int): Int =
    if (has(name) && !isNull(name)) optInt(name, default) else default

/** Puts each item's JSON object into this array. */
fun JSONArray.putJsonSerializables(items: List<JsonSerializable>?): JSONArray {
    items?.forEach { put(it.toJSONObject()) }
    return this
}

fun JSONArray.toIntList(): List<Int> = List(length()) { getInt(it) }

fun JSONArray.toIntArray(): IntArray = IntArray(length()) { getInt(it) }

/** The plain values of this array (JSON objects and arrays stay as they are). */
fun JSONArray.toList(): List<Any?> = List(length()) { opt(it) }

/** The numbers of this array (other values are skipped); null for a null array. */
fun JSONArray?.toNumberList(): List<Number>? {
    if (this == null) return null
    val list = ArrayList<Number>(length())
    for (i in 0 until length()) (opt(i) as? Number)?.let { list.add(it) }
    return list
}
