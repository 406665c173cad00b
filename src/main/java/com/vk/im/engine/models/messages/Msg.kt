package com.vk.im.engine.models.messages

import com.vk.im.engine.models.Member

/**
 * A message of a dialog. [localId] is the storage's own id, [id] the server's one (0 for a message
 * not yet sent), [cnvMsgId] the id within its conversation.
 */
open class Msg() {
    var localId: Int = 0
    var id: Int = 0
    var cnvMsgId: Int? = null
    var dialogId: Int = 0
    var from: Member = Member()
    var time: Long = 0
    var isOutgoing: Boolean = false
    var text: String = ""
    var weight: Long = 0

    /** The dialog the message is in. */
    fun dialogId(): Int = dialogId

    /** The message's number within its conversation, 0 when unknown. */
    fun cnvMsgId(): Int = cnvMsgId ?: 0

    constructor(copyFrom: Msg) : this() {
        assignFrom(copyFrom)
    }

    fun assignFrom(from: Msg) {
        localId = from.localId
        id = from.id
        cnvMsgId = from.cnvMsgId
        dialogId = from.dialogId
        this.from = from.from.copy()
        time = from.time
        isOutgoing = from.isOutgoing
        text = from.text
        weight = from.weight
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Msg
        return localId == other.localId && id == other.id && cnvMsgId == other.cnvMsgId &&
            dialogId == other.dialogId && from == other.from && time == other.time &&
            isOutgoing == other.isOutgoing && text == other.text && weight == other.weight
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + id
        result = 31 * result + dialogId
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String = "${javaClass.simpleName}(localId=$localId, id=$id, dialogId=$dialogId, from=$from)"
}
