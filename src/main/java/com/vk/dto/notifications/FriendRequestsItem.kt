/*
 * Keeps the friend requests block as a data class and writes the profile, the count and the unread
 * count to a Serializer in that order, which the creator reads back the same way.
 */
package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import com.vk.dto.user.UserProfile

/** The friend requests block of the notifications: the latest requester, the count and the unread count. */
data class FriendRequestsItem(
    val profile: UserProfile?,
    val count: Int,
    val countUnread: Int
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(profile)
        s.writeInt(count)
        s.writeInt(countUnread)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<FriendRequestsItem> {
            // The profile may read back as null.
            override fun createFromSerializer(s: Serializer) =
                FriendRequestsItem(s.readStreamParcelable(UserProfile::class.java.classLoader), s.readInt(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<FriendRequestsItem>(size)
        }
    }
}
