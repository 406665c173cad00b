package com.vk.voip.dto.profiles

/**
 * How a call member stands to the current user as a friend; [index] is the value written for it
 * (its position among the values).
 */
enum class VoipFriendStatus(val index: Int) {
    NONE(0),
    OUTGOING_REQUEST(1),
    INCOMING_REQUEST(2),
    FRIENDS(3),
}
