package com.vk.dto.group

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * An invitation link to a community: its id, address, when it stops working (unix time, 0 for
 * never) and how many times it may be used (0 for no limit) and was used.
 */
data class InviteLink(
    val id: Int,
    val link: String?,
    val expireTime: Long,
    val usageLimit: Int = 0,
    val usageCount: Int = 0
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        json.optInt("id"),
        json.optString("link").ifEmpty { null },
        json.optLong("expire_time"),
        json.optInt("usage_limit"),
        json.optInt("usage_count")
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(link)
        s.writeLong(expireTime)
        s.writeInt(usageLimit)
        s.writeInt(usageCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<InviteLink> {
            override fun createFromSerializer(s: Serializer) = InviteLink(s.readInt(), s.readString(), s.readLong(), s.readInt(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<InviteLink>(size)
        }
    }
}
