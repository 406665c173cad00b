package com.vk.dto.group

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** An invitation link to a community: its id, address and when it stops working (unix time, 0 for never). */
data class InviteLink(
    val id: Int,
    val link: String?,
    val expireTime: Long
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        json.optInt("id"),
        json.optString("link").ifEmpty { null },
        json.optLong("expire_time")
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(link)
        s.writeLong(expireTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<InviteLink> {
            override fun createFromSerializer(s: Serializer) = InviteLink(s.readInt(), s.readString(), s.readLong())

            override fun newArray(size: Int) = arrayOfNulls<InviteLink>(size)
        }
    }
}
