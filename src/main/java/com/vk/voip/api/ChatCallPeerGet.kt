package com.vk.voip.api

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * The chat a group call is made in, as the call's peer ("messages.getConversationsById"): its peer
 * id and its title as the name; a chat the API does not give back is an error.
 */
class ChatCallPeerGet(peerId: Int) : ApiRequest<UserProfile>("messages.getConversationsById") {
    init {
        param("peer_ids", peerId)
    }

    override fun parseResponse(r: JSONObject): UserProfile {
        val items = r.getJSONObject("response").getJSONArray("items")
        if (items.length() == 0) {
            throw VKApiExecutionException(917, method, "Chat not found")
        }
        val conversation = items.getJSONObject(0)
        val title = conversation.optJSONObject("chat_settings")?.optString("title").orEmpty()
        return UserProfile(JSONObject().put("id", conversation.getJSONObject("peer").getLong("id")).put("first_name", title))
    }
}
