/*
 * Holds a message to be shared, adding a localId and an instant flag to the MsgToSend fields. Its
 * serializeTo appends localId and instant after the base fields, and CREATOR reads all these
 * fields back in that same order to rebuild it.
 */
package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach

data class MsgShare(
        override var replyVkId: Int? = null,
        override var fwdVkIds: List<Int> = emptyList(),
        override var body: CharSequence = "",
        override var attaches: List<Attach> = emptyList(),
        override var time: Long = 0,
        override val localId: Int = 0,
        val instant: Boolean = false
) : MsgToSend {

    override fun serializeTo(s: Serializer) {
        // localId and the instant flag are written after the fields that MsgToSend.serializeTo writes.
        super.serializeTo(s)
        s.writeInt(localId)
        s.writeBoolean(instant)
    }

    /**
     * The data-class copy keeps every other field, including localId and instant.
     */
    fun copyWithBody(body: CharSequence) = copy(body = body)

    override fun withBody(newBody: CharSequence): MsgToSend = copyWithBody(newBody)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MsgShare> {
            override fun createFromSerializer(s: Serializer): MsgShare {
                // Reading fails if the forward-id list, body or attach list comes back null,
                // because each is read under a non-null assertion.
                return MsgShare(
                        replyVkId = s.readNullableInt(),
                        fwdVkIds = s.readIntArrayList()!!.toList(),
                        body = s.readString()!!,
                        attaches = s.readStreamParcelableArrayList(Attach::class.java.classLoader)!!,
                        time = s.readLong(),
                        localId = s.readInt(),
                        instant = s.readBoolean()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<MsgShare>(size)
        }
    }
}
