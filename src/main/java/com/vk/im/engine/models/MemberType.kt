package com.vk.im.engine.models

/**
 * The kind of a dialog member; [id] is what the storage and streams keep.
 */
enum class MemberType(val id: Int) {
    UNKNOWN(0),
    USER(1),
    GROUP(2),
    CONTACT(3),
    EMAIL(4);

    companion object {
        @JvmStatic
        fun fromInt(id: Int): MemberType = values().firstOrNull { it.id == id }
            ?: throw IllegalArgumentException("Unknown member type id: $id")
    }
}
