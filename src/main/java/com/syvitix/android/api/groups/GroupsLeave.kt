package com.syvitix.android.api.groups

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** groups.leave: the user leaves the community [groupId]; true on success. */
class GroupsLeave(groupId: Long) : ApiRequest<Boolean>("groups.leave") {
    init {
        param("group_id", Math.abs(groupId))
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
