package com.vk.dto.messages

/**
 * Which id a message is asked for by: the storage's own, the server's, or its number within the
 * conversation.
 */
enum class MsgIdType {
    LOCAL_ID,
    VK_ID,
    CNV_ID
}
