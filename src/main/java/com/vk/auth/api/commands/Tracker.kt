package com.vk.auth.api.commands

import com.vk.api.base.ApiRequest
import com.vk.auth.main.AuthModel
import org.json.JSONObject

/**
 * An auth API call that only reports something to the server (a step of a sign-in flow, a
 * cancel): its answer carries nothing that the caller reads, so the parsed result is null.
 */
open class Tracker<T>(method: String, protected val authModel: AuthModel) : ApiRequest<T>(method) {

    override fun parseResponse(r: JSONObject): T {
        @Suppress("UNCHECKED_CAST")
        return null as T
    }
}
