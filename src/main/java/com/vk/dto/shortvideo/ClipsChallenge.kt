/*
 * Holds one challenge and carries it through a Serializer stream. serializeTo and CREATOR use the
 * same six values in the same order: id, hashtag, title, owner id, owner profile, owner group.
 */
package com.vk.dto.shortvideo

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile

/**
 * A clips challenge (or compilation): its id, hashtag and title, and the user or community that
 * started it when the answer lists them.
 */
class ClipsChallenge(
    val id: Int,
    val hashtag: String?,
    val title: String?,
    val ownerId: UserId,
    val ownerProfile: UserProfile? = null,
    val ownerGroup: Group? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * This order is the stream format and must match createFromSerializer field by field.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(hashtag)
        s.writeString(title)
        s.writeParcelable(ownerId)
        // Profile and group are both written even when only one of them is known, because the
        // reader expects both slots.
        s.writeStreamParcelable(ownerProfile)
        s.writeStreamParcelable(ownerGroup)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ClipsChallenge> {
            // Positional arguments follow the write order of serializeTo.
            override fun createFromSerializer(s: Serializer) = ClipsChallenge(
                s.readInt(),
                s.readString(),
                s.readString(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readStreamParcelable(UserProfile::class.java.classLoader),
                s.readStreamParcelable(Group::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ClipsChallenge>(size)
        }
    }
}
