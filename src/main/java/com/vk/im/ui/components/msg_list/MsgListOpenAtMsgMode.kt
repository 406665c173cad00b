package com.vk.im.ui.components.msg_list

import com.vk.dto.messages.MsgIdType

/**
 * The history opens at the message [msgId], of the kind [idType].
 */
data class MsgListOpenAtMsgMode(val idType: MsgIdType, val msgId: Int) : MsgListOpenMode()
