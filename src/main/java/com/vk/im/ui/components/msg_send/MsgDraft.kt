/*
 * Holds a message draft as a MsgToSend. It can be built from a stored DraftMsg, copied with new
 * text, and written to and read back from a Serializer. serializeTo writes localId after whatever
 * the MsgToSend default writes. CREATOR reads the fields back in that same order.
 */
package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.DraftMsg

data class MsgDraft(
    override var replyVkId: Int? = null,
    override var fwdVkIds: List<Int> = emptyList(),
    override var body: CharSequence = "",
    override var attaches: List<Attach> = emptyList(),
    override var time: Long = 0L,
    override val localId: Int = 0
) : MsgToSend {

    /**
     * Every field comes from the DraftMsg except localId, which is always 0 for drafts built this
     * way.
     */
    constructor(draft: DraftMsg) : this(
        draft.replyVkId,
        draft.fwdVkIds,
        draft.body,
        draft.attaches,
        draft.time,
        localId = 0
    )

    /** A copy with [body] as its text, the same kind of message. */
    fun copyWithBody(body: CharSequence): MsgDraft = withBody(body)

    /**
     * copy keeps every other field, including localId, so only the text changes.
     */
    override fun withBody(body: CharSequence): MsgDraft {
        return copy(
            body = body,
            time = time
        )
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // localId is written last to match the final readInt in CREATOR; changing this order would
        // break reading saved drafts.
        s.writeInt(localId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MsgDraft> {
            override fun createFromSerializer(serializer: Serializer) = with(serializer) {
                MsgDraft(
                    readNullableInt(),
                    readIntArrayList()!!.toList(),
                    readString()!!,
                    readStreamParcelableArrayList(Attach::class.java.classLoader)!!,
                    readLong(),
                    readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<MsgDraft>(size)
        }
    }
}
