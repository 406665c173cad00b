package com.vk.im.chatmembers.api

/**
 * What the chat members screen is opened for.
 */
sealed class ChatMembersParams {

    /**
     * Importing a chat from another messenger: its members that are users of the network, its
     * other members by phone number, and which of each are picked to begin with.
     */
    data class ImportChat(
        val userIds: List<Long>,
        val phoneNumbers: List<String>,
        val selectedUserIds: List<Long>,
        val selectedPhoneNumbers: List<String>
    ) : ChatMembersParams()
}
