package com.vk.dto.privacy

import com.vk.core.serialize.Serializer

/**
 * One of the user's friend lists (friends.getLists): its id and name, as a post's audience.
 */
data class ListFriends(val id: Int, val name: String?) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ListFriends> {
            override fun createFromSerializer(s: Serializer) = ListFriends(s.readInt(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<ListFriends>(size)
        }
    }
}
