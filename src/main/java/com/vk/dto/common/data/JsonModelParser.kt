package com.vk.dto.common.data

import org.json.JSONException
import org.json.JSONObject

/** Parses a model from its JSON object. */
abstract class JsonModelParser<T> {

    @Throws(JSONException::class)
    abstract fun parse(json: JSONObject): T

    companion object {
        /** The model under [key], or null when [json] has no object there. */
        @JvmStatic
        fun <T> parseObject(json: JSONObject, key: String, parser: JsonModelParser<T>): T? {
            val obj = json.optJSONObject(key) ?: return null
            return parser.parse(obj)
        }

        /** The models of the array under [key]; empty when [json] has no array there. */
        @JvmStatic
        fun <T> parseList(json: JSONObject, key: String, parser: JsonModelParser<T>): List<T> {
            val array = json.optJSONArray(key) ?: return emptyList()
            val list = ArrayList<T>(array.length())
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(parser.parse(it)) }
            }
            return list
        }
    }
}
