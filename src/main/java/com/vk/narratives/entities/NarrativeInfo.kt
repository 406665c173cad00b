/*
 * Holds an id and owner id pair that can be written to a Serializer stream and rebuilt from it.
 * The Serializer constructor and serializeTo must handle the two ints in the same order, and
 * CREATOR lets the serializer framework rebuild instances.
 */
package com.vk.narratives.entities

import com.vk.core.serialize.Serializer

class NarrativeInfo(
    val id: Int,
    val ownerId: Int
) : Serializer.StreamParcelableAdapter() {
    constructor(s: Serializer) : this(
        id = s.readInt(),
        ownerId = s.readInt()
    )

    /**
     * Writes id before ownerId, matching the read order in the Serializer constructor.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NarrativeInfo) return false

        if (id != other.id) return false
        if (ownerId != other.ownerId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + ownerId
        return result
    }

    override fun toString(): String {
        return "NarrativeInfo(id=$id, ownerId=$ownerId)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NarrativeInfo> {
            override fun createFromSerializer(s: Serializer) = NarrativeInfo(s)
            override fun newArray(size: Int) = arrayOfNulls<NarrativeInfo>(size)
        }
    }
}
