package com.vk.im.ui.components.msg_list

/**
 * The history opens at the first unread message.
 */
class MsgListOpenAtUnreadMode private constructor() : MsgListOpenMode() {
    companion object {
        @JvmField
        val DEFAULT = MsgListOpenAtUnreadMode()
    }
}
