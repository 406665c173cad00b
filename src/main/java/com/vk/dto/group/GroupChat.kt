package com.vk.dto.group

import org.json.JSONObject

/**
 * A chat of a community: the chat's local id (its dialog is 2000000000 + id), title, photo,
 * how many members it has and whether the user is one of them.
 */
data class GroupChat(
    val chatId: Long,
    val title: String?,
    val photo: String?,
    val membersCount: Int,
    val isMember: Boolean
) {
    constructor(json: JSONObject) : this(
        json.optLong("chat_id"),
        json.optString("title").ifEmpty { null },
        json.optString("photo").ifEmpty { null },
        json.optInt("members_count"),
        json.optInt("is_member") == 1
    )

    /** The dialog (peer) id of the chat. */
    val peerId: Long
        get() = CHAT_PEER_OFFSET + chatId

    companion object {
        const val CHAT_PEER_OFFSET = 2000000000L
    }
}
