package com.vk.core.utils

import com.vk.core.serialize.Serializer

/**
 * A span of a video from start to end, in milliseconds; written start then end.
 */
class Range(val start: Long, val end: Long) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeLong(start)
        s.writeLong(end)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Range> {
            override fun createFromSerializer(s: Serializer): Range = Range(s.readLong(), s.readLong())

            override fun newArray(size: Int): Array<Range?> = arrayOfNulls(size)
        }
    }
}
