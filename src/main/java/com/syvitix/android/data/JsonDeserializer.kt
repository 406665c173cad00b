package com.syvitix.android.data

import org.json.JSONException
import org.json.JSONObject

/** Builds a model from its JSON object. */
interface JsonDeserializer<T> {
    @Throws(JSONException::class)
    fun deserialize(json: JSONObject): T

    companion object {
        /** The models of the array under [key], or null when the key holds no array. */
        @JvmStatic
        @Throws(JSONException::class)
        fun <T> parseList(json: JSONObject, key: String, deserializer: JsonDeserializer<T>): ArrayList<T>? {
            val array = json.optJSONArray(key) ?: return null
            val result = ArrayList<T>(array.length())
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { result.add(deserializer.deserialize(it)) }
            }
            return result
        }

        /** The model of the object under [key], or null when the key holds no object. */
        @JvmStatic
        @Throws(JSONException::class)
        fun <T> parseObject(json: JSONObject, key: String, deserializer: JsonDeserializer<T>): T? {
            return json.optJSONObject(key)?.let { deserializer.deserialize(it) }
        }
    }
}
