/*
 * Models a location attachment with coordinates, title, address and description. It has no attach
 * id, and its attachHref is always empty. Values move between instances through copyFrom and to
 * storage through serializeTo. Its write order of localId, sync state id, latitude, longitude,
 * title, address and description must match the private Serializer constructor.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

class AttachMap : Attach {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    /**
     * Fixed at 0 and not part of the stream, the copy or equality.
     */
    override val ownerId: Int = 0

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var title: String = ""
    var address: String = ""
    /**
     * Overrides the description from Attach with a stored, settable value that is persisted and
     * copied like the other text fields.
     */
    override var description: String = ""

    override val attachHref: String
        get() = ""

    constructor()

    constructor(copyFrom: AttachMap) {
        copyFrom(copyFrom)
    }

    fun copyFrom(from: AttachMap) {
        localId = from.localId
        syncState = from.syncState
        latitude = from.latitude
        longitude = from.longitude
        title = from.title
        address = from.address
        description = from.description
    }

    /* Serializable */

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        // Coordinates are read in the same order they are written, latitude first; swapping them
        // would silently move the point.
        latitude = s.readDouble().toDouble()
        longitude = s.readDouble().toDouble()
        title = s.readString()!!
        address = s.readString()!!
        description = s.readString()!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeDouble(latitude.toDouble())
        s.writeDouble(longitude.toDouble())
        s.writeString(title)
        s.writeString(address)
        s.writeString(description)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AttachMap

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (title != other.title) return false
        if (address != other.address) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        // Double.hashCode is based on the value's bit pattern, so both coordinates contribute
        // fully.
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachMap(localId=$localId, syncState=$syncState)"
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Serializer.Creator<AttachMap> = object : Serializer.Creator<AttachMap> {
            override fun createFromSerializer(s: Serializer): AttachMap {
                return AttachMap(s)
            }

            // Returns an array of the given size with every slot null, for callers that create
            // typed arrays.
            override fun newArray(size: Int): Array<AttachMap?> {
                return arrayOfNulls(size)
            }
        }
    }
}
