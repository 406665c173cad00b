package com.vk.dto.common

/**
 * A dialog's peer by its dialog id: users are positive, groups negative, contacts start at
 * 1 900 000 000, chats at 2 000 000 000 and emails below minus 2 000 000 000.
 */
data class Peer(val id: Long, val type: Type) {

    enum class Type {
        USER,
        GROUP,
        CHAT,
        CONTACT,
        EMAIL,
        UNKNOWN
    }

    companion object {
        private const val CONTACT_OFFSET = 1_900_000_000L
        private const val CHAT_OFFSET = 2_000_000_000L

        @JvmStatic
        fun fromId(id: Long): Peer = Peer(id, typeOf(id))

        @JvmStatic
        fun fromId(id: Int): Peer = fromId(id.toLong())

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
