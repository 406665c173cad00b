/*
 * Wraps a numeric id in a value type. The serializer writes it as a single long, and CREATOR reads
 * it back, so both sides must keep this one-field layout.
 */
package com.vk.dto.common.id

import com.vk.core.serialize.Serializer

/**
 * Id of a user (positive) or of a community (negative value).
 */
data class UserId(val value: Long) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeLong(value)
    }

    override fun toString(): String = value.toString()

    companion object {
        @JvmField
        val DEFAULT = UserId(0L)

        @JvmStatic
        fun from(value: Int) = UserId(value.toLong())

        @JvmField
        val CREATOR = object : Serializer.Creator<UserId> {
            // Reads the one long that serializeTo wrote.
            override fun createFromSerializer(s: Serializer) = UserId(s.readLong())

            override fun newArray(size: Int): Array<UserId?> = arrayOfNulls(size)
        }
    }
}
