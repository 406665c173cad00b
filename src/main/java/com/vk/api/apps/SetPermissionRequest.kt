package com.vk.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** apps.setPermission: the user gives the mini app [appId] the permission [key]; true once it holds. */
class SetPermissionRequest(appId: Int, key: String) : ApiRequest<Boolean>("apps.setPermission") {
    init {
        param("app_id", appId)
        param("permission", key)
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
