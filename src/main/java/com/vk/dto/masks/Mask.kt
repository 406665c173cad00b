package com.vk.dto.masks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A camera mask or effect: its id and owner, its name, whether it is an effect rather than a face
 * mask, and the user or community that made it when the answer lists them.
 */
class Mask(
    val id: Int,
    val ownerId: UserId,
    val name: String?,
    val isEffect: Boolean,
    val ownerProfile: UserProfile? = null,
    val ownerGroup: Group? = null
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject, profiles: Map<UserId, UserProfile>?, groups: Map<UserId, Group>?) : this(
        json.optInt("id"),
        UserId(json.optLong("owner_id")),
        json.optString("name").ifEmpty { null },
        json.optString("type") == "effect",
        profiles?.get(UserId(json.optLong("owner_id"))),
        groups?.get(UserId(json.optLong("owner_id")))
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeString(name)
        s.writeBoolean(isEffect)
        s.writeStreamParcelable(ownerProfile)
        s.writeStreamParcelable(ownerGroup)
    }

    override fun equals(other: Any?) = other is Mask && other.id == id && other.ownerId == ownerId

    override fun hashCode() = id * 31 + ownerId.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Mask> {
            override fun createFromSerializer(s: Serializer) = Mask(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readBoolean(),
                s.readStreamParcelable(UserProfile::class.java.classLoader),
                s.readStreamParcelable(Group::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Mask>(size)
        }
    }
}
