package com.syvitix.android.data

import org.json.JSONException
import org.json.JSONObject

/** Builds a model from its JSON object. */
interface JsonDeserializer<T> {
    @Throws(JSONException::class)
    fun deserialize(json: JSONObject): T
}
