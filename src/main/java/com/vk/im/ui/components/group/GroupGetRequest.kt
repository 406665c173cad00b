package com.vk.im.ui.components.group

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

/**
 * groups.getById for the group screen; [groupId] is the group's positive id. A group the API
 * does not give back is an error.
 */
class GroupGetRequest(groupId: Long) : ApiRequest<GroupGetRequest.Group>("groups.getById") {

    /** What the group screen shows of a group. */
    data class Group(val id: Long, val name: String, val screenName: String?, val description: String?, val canMessage: Boolean)

    init {
        param("group_ids", groupId)
        param("fields", "description,screen_name,can_message")
    }

    override fun parseResponse(r: JSONObject): Group {
        val groups = r.getJSONArray("response")
        if (groups.length() == 0) {
            throw VKApiExecutionException(100, method, "Invalid group id")
        }
        val g = groups.getJSONObject(0)
        return Group(
            id = g.optLong("id"),
            name = g.optString("name"),
            screenName = g.optString("screen_name").ifEmpty { null },
            description = g.optString("description").ifEmpty { null },
            canMessage = g.optInt("can_message", 1) == 1
        )
    }
}
