package com.vk.im.ui.views.msg

/** Where an outgoing message stands: on its way, delivered but unread, read, or failed. */
enum class MsgStatus {
    SENDING,
    UNREAD,
    READ,
    ERROR
}
