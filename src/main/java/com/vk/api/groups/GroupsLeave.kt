package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** groups.leave: the user leaves the community [groupId] (or takes back a request to join); true on success. */
class GroupsLeave(groupId: UserId) : ApiRequest<Boolean>("groups.leave") {

    init {
        param("group_id", Math.abs(groupId.value))
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
