/*
 * Describes an edit of an already sent MsgFromUser. Its editable fields default to that message's
 * reply, forwards, text and attachments, and only time has to be given. The original message is
 * serialized ahead of the shared MsgToSend fields, and localId always comes from it.
 */
package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachFakeFwd
import com.vk.im.engine.models.messages.MsgFromUser

data class MsgEdit @JvmOverloads constructor(
    val msg: MsgFromUser,
    override var replyVkId: Int? = msg.replyMsg?.vkId,
    override var fwdVkIds: List<Int> = msg.fwdMsgs.map { it.vkId },
    override var body: CharSequence = msg.body,
    override var attaches: List<Attach> = attachesOf(msg),
    override var time: Long
) : MsgToSend {

    // Because it is declared in the body, localId is left out of equals, hashCode and the copy
    // arguments, and each copy reads it again from msg.
    override val localId: Int = msg.localId

    private val nestedMsgs = msg.fwdMsgs

    /** A copy with [body] as its text, the same kind of message. */
    fun copyWithBody(body: CharSequence): MsgEdit = withBody(body)

    override fun withBody(body: CharSequence): MsgEdit {
        return copy(
            body = body,
            time = time
        )
    }

    override fun addAttach(attach: Attach) {
        super.addAttach(attach)
        // A fake forward attach stands in for the forwarded and replied messages, so the separate
        // ids are cleared; for example, fwdVkIds [5, 6] becomes empty.
        if (attach is AttachFakeFwd) {
            fwdVkIds = emptyList()
            replyVkId = null
        }
    }

    companion object {
        private fun attachesOf(user: MsgFromUser): List<Attach> {
            // Appends a single AttachFakeFwd that wraps all nested messages, and only when there
            // are any.
            return user.attachList + (if (user.nestedMsgs.isNotEmpty()) listOf(AttachFakeFwd(user.nestedMsgs)) else emptyList())
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<MsgEdit> {
            // All fields are passed explicitly, so ids and attaches come from the stream instead
            // of being rebuilt from msg.
            override fun createFromSerializer(serializer: Serializer) = with(serializer) {
                // msg is read first because serializeTo writes it before the shared fields.
                MsgEdit(
                    readParcelable(MsgFromUser::class.java.classLoader)!!,
                    readNullableInt(),
                    readIntArrayList()!!.toList(),
                    readString()!!,
                    readStreamParcelableArrayList(Attach::class.java.classLoader)!!,
                    readLong()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<MsgEdit>(size)
        }
    }

    override fun serializeTo(s: Serializer) = with(s) {
        writeParcelable(msg)
        super.serializeTo(s)
    }
}
