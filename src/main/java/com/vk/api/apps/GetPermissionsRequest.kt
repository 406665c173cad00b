package com.vk.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** apps.getPermissions: the keys of the permissions the user gave the mini app [appId]. */
class GetPermissionsRequest(appId: Int) : ApiRequest<List<String>>("apps.getPermissions") {
    init {
        param("app_id", appId)
    }

    override fun parseResponse(r: JSONObject): List<String> {
        val keys = r.getJSONArray("response")
        return (0 until keys.length()).map { keys.getString(it) }
    }
}
