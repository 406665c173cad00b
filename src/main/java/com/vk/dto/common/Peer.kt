/*
 * Sorts a dialog id into a peer type by its range and carries both through Android Parcels. fromId
 * picks the type with typeOf; writeToParcel stores the type by its ordinal, which createFromParcel
 * maps back through Type.values(), so reordering Type changes what stored peers read as.
 */
package com.vk.dto.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A dialog's peer by its dialog id: users are positive, groups negative, contacts start at
 * 1 900 000 000, chats at 2 000 000 000 and emails below minus 2 000 000 000.
 */
data class Peer(val id: Long, val type: Type) : Parcelable {

    fun getLongId(): Long = id

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(type.ordinal)
    }

    enum class Type {
        USER,
        GROUP,
        CHAT,
        CONTACT,
        EMAIL,
        UNKNOWN
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Peer> = object : Parcelable.Creator<Peer> {
            override fun createFromParcel(source: Parcel): Peer = Peer(source.readLong(), Type.values()[source.readInt()])
            override fun newArray(size: Int): Array<Peer?> = arrayOfNulls(size)
        }

        private const val CONTACT_OFFSET = 1_900_000_000L
        private const val CHAT_OFFSET = 2_000_000_000L

        @JvmStatic
        fun fromId(id: Long): Peer = Peer(id, typeOf(id))

        @JvmStatic
        fun fromId(id: Int): Peer = fromId(id.toLong())

        /**
         * Checks run from the top down: 2 000 000 005 is CHAT before the CONTACT test, 1 900 000
         * 001 is CONTACT, 5 is USER, -5 is GROUP, -2 000 000 000 is EMAIL, and 0 is UNKNOWN.
         */
        private fun typeOf(id: Long): Type = when {
            id == 0L -> Type.UNKNOWN
            id >= CHAT_OFFSET -> Type.CHAT
            id >= CONTACT_OFFSET -> Type.CONTACT
            id > 0 -> Type.USER
            id <= -CHAT_OFFSET -> Type.EMAIL
            else -> Type.GROUP
        }
    }
}
