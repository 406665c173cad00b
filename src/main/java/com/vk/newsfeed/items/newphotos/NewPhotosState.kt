/*
 * Stores two timestamps, last seen and last shown, and serializes them after a version int.
 * CREATOR reads them in the same order and ignores the version; the public constructors set
 * version 1, and the no-argument one sets both times to zero.
 */
package com.vk.newsfeed.items.newphotos

import com.vk.core.serialize.Serializer

class NewPhotosState private constructor(private val  version: Int, private var lastSeen: Long, private var lastShown: Long) : Serializer.StreamParcelableAdapter() {

    constructor() : this(0, 0)
    constructor(lastSeen: Long, lastShown: Long) : this(1, lastSeen, lastShown)

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(version)
        dest.writeLong(lastSeen)
        dest.writeLong(lastShown)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<NewPhotosState> = object : Serializer.Creator<NewPhotosState> {
            override fun newArray(size: Int) = arrayOfNulls<NewPhotosState>(size)

            override fun createFromSerializer(serializer: Serializer): NewPhotosState {
                serializer.readInt() // version
                // Kotlin evaluates arguments left to right, so the first long read goes to
                // lastSeen.
                return NewPhotosState(serializer.readLong(), serializer.readLong())
            }
        }
    }
}
