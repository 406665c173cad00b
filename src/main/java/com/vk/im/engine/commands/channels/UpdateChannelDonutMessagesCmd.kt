/*
 * Picks the channel posts among the given messages whose wall attachment is marked as donut, and
 * reloads them from the network. The lookup uses their conversation message ids within the peer.
 * Equality, hashing and toString depend on the peer and the messages collection.
 */
package com.vk.im.engine.commands.channels

import com.vk.dto.common.Peer
import com.vk.im.engine.models.Source
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromChannel
import xsna.ImEngineCmd
import xsna.ImEnvironment
import xsna.MsgGetByIdCmd

/**
 * Команда проверяет сообщения от имени канала на принадлежность к подписке
 * и перезагружает найденные из сети.
 */
class UpdateChannelDonutMessagesCmd(
    val peer: Peer,
    val messages: Collection<Msg>
) : ImEngineCmd() {

    override fun onExecute(env: ImEnvironment) {
        // Messages that are not MsgFromChannel are skipped. A wall with no donut info counts as
        // not donut, and posts without a cnvMsgId are dropped.
        val ids = messages
            .asSequence()
            .filterIsInstance<MsgFromChannel>()
            .filter { it.attachWall.donut?.isDonut() ?: false }
            .mapNotNull { it.cnvMsgId }
            .toList()

        // CNV_ID makes the ids conversation message ids, and Source.NETWORK sends the lookup to
        // the network, not to stored data.
        env.submitCommand(this, MsgGetByIdCmd(peer.id, ids, MsgIdType.CNV_ID, Source.NETWORK, true))
    }

    /**
     * Two commands are equal when the peer and the messages collection are equal, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateChannelDonutMessagesCmd) return false

        if (peer != other.peer) return false
        if (messages != other.messages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = peer.hashCode()
        result = 31 * result + messages.hashCode()
        return result
    }

    override fun toString(): String {
        return "UpdateChannelDonutMessagesCmd(peer=$peer, messages=$messages)"
    }
}
