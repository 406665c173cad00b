package com.vk.common.api.generated

import org.json.JSONObject

/**
 * A call of a generated API method: its name, its parameters and the parser of the method's
 * answer (the whole JSON answer, its "response" included).
 */
class ApiMethodCall<T>(val method: String, private val parser: (JSONObject) -> T) {

    val params: MutableMap<String, String> = LinkedHashMap()

    /** A null value leaves the parameter out. */
    fun param(name: String, value: Any?): ApiMethodCall<T> = apply {
        if (value == null) params.remove(name) else params[name] = value.toString()
    }

    fun parse(answer: JSONObject): T = parser(answer)
}
