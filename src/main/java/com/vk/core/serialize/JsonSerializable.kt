package com.vk.core.serialize

import org.json.JSONObject

/** An object that writes itself as a JSON object. */
interface JsonSerializable {
    fun toJSONObject(): JSONObject
}
