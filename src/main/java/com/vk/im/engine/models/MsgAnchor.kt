package com.vk.im.engine.models

import com.vk.im.engine.models.messages.Msg

/** Where a history load starts: at a message (by its weight), or at the beginning or the end of the history. */
data class MsgAnchor(val weight: Long, val msgId: Int) {

    constructor(msg: Msg) : this(msg.weight, msg.id)

    companion object {
        fun begin(): MsgAnchor = MsgAnchor(Long.MIN_VALUE, 0)

        fun end(): MsgAnchor = MsgAnchor(Long.MAX_VALUE, 0)
    }
}
