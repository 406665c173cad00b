package com.vk.dto.common.data

import org.json.JSONArray
import org.json.JSONObject

/** Parses a model from its JSON object; null when the object holds no such model. */
interface JsonParser<T> {

    fun parse(json: JSONObject): T?

    companion object {
        /** The models of the array under [key], skipping entries that are no object or parse to null; null without an array. */
        @JvmStatic
        fun <T> parseList(json: JSONObject, key: String, parser: JsonParser<T>): ArrayList<T>? {
            val array = json.optJSONArray(key) ?: return null
            return parseArray(array, parser)
        }

        @JvmStatic
        fun <T> parseArray(json: JSONObject, key: String, parser: JsonParser<T>): ArrayList<T>? = parseList(json, key, parser)

        @JvmStatic
        fun <T> parseArray(array: JSONArray, parser: JsonParser<T>): ArrayList<T> {
            val list = ArrayList<T>(array.length())
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { obj -> parser.parse(obj)?.let { list.add(it) } }
            }
            return list
        }

        /** The strings of the array under [key]; null without an array. */
        @JvmStatic
        fun optStringList(json: JSONObject, key: String): List<String>? {
            val array = json.optJSONArray(key) ?: return null
            return (0 until array.length()).map { array.optString(it) }
        }
    }
}
