package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach

interface MsgToSend : Serializer.StreamParcelable {
    var replyVkId: Int?
    var fwdVkIds: List<Int>
    var body: CharSequence
    var attaches: List<Attach>
    var time: Long
    val localId: Int

    fun withBody(newBody: CharSequence): MsgToSend

    /**
     * Is empty? Includes reply
     */
    val isEmpty3: Boolean
        get() = body.toString().trim().isEmpty()
                && attaches.isEmpty()
                && replyVkId == null
                && fwdVkIds.isEmpty()

    /**
     * Is not empty (inverse of isEmpty3)
     */
    val isNotEmpty: Boolean
        get() = !isEmpty3

    /**
     * Is empty except replyVkId? Does not include reply
     */
    val isEmptyExceptReply: Boolean
        get() = body.toString().trim().isEmpty()
                && attaches.isEmpty()
                && fwdVkIds.isEmpty()

    fun addAttach(attach: Attach) {
        // Assigns a new list instead of mutating the old one, so copies that share the old list
        // are unaffected.
        attaches = attaches + attach
    }

    fun mergeAttaches(newAttaches: List<Attach>) {
        attaches = attaches + newAttaches
        // Kotlin's sortedWith is stable, so attaches of equal order keep their insertion order.
        // Types missing from the order map sort as 15. For example, an unmapped type goes after
        // any type mapped to 3 but before one mapped to 20.
        attaches = attaches.sortedWith(
                Comparator { o1, o2 ->
                    val o1Order = AttachTypes.attachOrder()[o1::class.java] ?: 15
                    val o2Order = AttachTypes.attachOrder()[o2::class.java] ?: 15
                    o1Order compareTo o2Order
                })
    }

    override fun serializeTo(s: Serializer) {
        // Writes replyVkId, fwdVkIds, body, attaches and time in that order, as the CREATORs read
        // them. Implementations append their own fields after these.
        s.writeNullableInt(replyVkId)
        s.writeIntList(fwdVkIds)
        s.writeString(body.toString())
        s.writeStreamParcelableList(attaches)
        s.writeLong(time)
    }
}
