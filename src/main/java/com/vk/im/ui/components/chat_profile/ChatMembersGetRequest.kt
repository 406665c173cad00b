/*
 * Builds a messages.getConversationMembers call for the chat and turns its response into one
 * picker entry per member. Each member id is joined with the name found in the response's
 * profiles.
 */
package com.vk.im.ui.components.chat_profile

import com.vk.api.base.ApiRequest
import org.json.JSONObject
import shared.PickerEntry

/** messages.getConversationMembers: the members of the chat [peerId], each by id and full name. */
class ChatMembersGetRequest(peerId: Int) : ApiRequest<List<PickerEntry>>("messages.getConversationMembers") {
    init {
        param("peer_id", peerId)
    }

    override fun parseResponse(r: JSONObject): List<PickerEntry> {
        val response = r.getJSONObject("response")
        val profiles = response.optJSONArray("profiles")
        // Maps profile id to full name. When "profiles" is absent, the loop runs zero times and
        // the map stays empty.
        val names = HashMap<Long, String>()
        for (i in 0 until (profiles?.length() ?: 0)) {
            val p = profiles!!.getJSONObject(i)
            // Empty name parts are dropped, so a first name alone gives no trailing space.
            names[p.getLong("id")] = listOf(p.optString("first_name"), p.optString("last_name")).filter { it.isNotEmpty() }.joinToString(" ")
        }
        val items = response.getJSONArray("items")
        return (0 until items.length()).map {
            val id = items.getJSONObject(it).getLong("member_id")
            // A member with no matching profile is named "id" plus its id, e.g. member 42 gives
            // "id42".
            PickerEntry(id, names[id] ?: "id$id")
        }
    }
}
