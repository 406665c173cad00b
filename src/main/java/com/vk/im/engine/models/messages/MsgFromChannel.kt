/*
 * Models a channel's message as a Msg whose only attach is its wall post, so getAttaches finds
 * only that post; copying, equals and hashCode include it.
 */
package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachWall

/**
 * A message a channel posted: its content is a wall post.
 */
class MsgFromChannel() : Msg(), AttachContainer {

    var attachWall: AttachWall = AttachWall()

    override val attachList: List<Attach> get() = listOf(attachWall)

    constructor(copyFrom: MsgFromChannel) : this() {
        // assignFrom copies the base fields; the wall post reference is then shared with the
        // source.
        assignFrom(copyFrom)
        attachWall = copyFrom.attachWall
    }

    /**
     * super.equals has already checked the exact class, so this cast cannot fail.
     */
    override fun equals(other: Any?): Boolean = super.equals(other) && attachWall == (other as MsgFromChannel).attachWall

    override fun hashCode(): Int = 31 * super.hashCode() + attachWall.hashCode()
}
