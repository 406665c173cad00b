package com.vk.im.engine.models

/**
 * The kind of a dialog's peer; the int form is what the storage and streams keep.
 */
enum class PeerType(private val typeAsInt: Int) {
    UNKNOWN(0),
    USER(1),
    GROUP(2),
    CHAT(3),
    CONTACT(4),
    EMAIL(5);

    fun getTypeAsInt(): Int = typeAsInt

    companion object {
        @JvmStatic
        fun fromTypeAsInt(typeAsInt: Int): PeerType = values().firstOrNull { it.typeAsInt == typeAsInt } ?: UNKNOWN
    }
}
