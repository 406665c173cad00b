package com.vk.im.engine.models

/**
 * Where a message request (a first message from someone the user does not know) stands.
 */
enum class MsgRequestStatus {
    NONE,
    PENDING,
    ACCEPTED,
    REJECTED
}
