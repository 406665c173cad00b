package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** groups.join: the user joins the community [groupId] (a closed one gets a request); true on success. */
class GroupsJoin(groupId: UserId) : ApiRequest<Boolean>("groups.join") {

    init {
        param("group_id", Math.abs(groupId.value))
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
