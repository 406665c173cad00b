/*
 * Holds a wall post attachment with its text, nested attaches and an optional paid-subscriber
 * flag, and builds its web link. It round-trips everything through a Serializer. The Donut flag is
 * stored as a nullable int: null means no Donut, 1 means true and 0 means false. On reading, any
 * non-null value other than 1 becomes false.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * A wall post attached to a message; a repost holds the original post as one of its [attaches].
 */
class AttachWall(
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE,
    override val ownerId: Int = 0,
    val id: Int = 0,
    val text: String = "",
    val attaches: List<Attach> = emptyList(),
    val donut: Donut? = null
) : Attach {

    /**
     * Whether the post is for the owner's paid subscribers only.
     */
    class Donut(private val isDonut: Boolean) {
        fun isDonut(): Boolean = isDonut

        override fun equals(other: Any?): Boolean = other is Donut && other.isDonut == isDonut

        override fun hashCode(): Int = isDonut.hashCode()
    }

    override val attachHref: String
        get() = "https://vk.com/wall${ownerId}_$id"

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeString(text)
        // Nested attaches are written as a list and read back with readArrayList under Attach's
        // class loader, so a repost carries its inner posts in the same stream.
        s.writeList(attaches)
        s.writeNullableInt(donut?.let { if (it.isDonut()) 1 else 0 })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachWall) return false
        return localId == other.localId && syncState == other.syncState && ownerId == other.ownerId &&
            id == other.id && text == other.text && attaches == other.attaches && donut == other.donut
    }

    /**
     * Owner, id and attaches are all also compared in equals, so equal posts hash alike.
     */
    override fun hashCode(): Int = 31 * (31 * ownerId + id) + attaches.hashCode()

    override fun toString(): String = "AttachWall(ownerId=$ownerId, id=$id, attaches=$attaches)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachWall> {
            // Named arguments are still evaluated in the order written here, which matches
            // serializeTo. A null text or a null attach list becomes empty.
            override fun createFromSerializer(s: Serializer): AttachWall = AttachWall(
                localId = s.readInt(),
                syncState = AttachSyncState.fromInt(s.readInt()),
                ownerId = s.readInt(),
                id = s.readInt(),
                text = s.readString() ?: "",
                attaches = s.readArrayList<Attach>(Attach::class.java.classLoader) ?: emptyList(),
                donut = s.readNullableInt()?.let { Donut(it == 1) }
            )

            override fun newArray(size: Int) = arrayOfNulls<AttachWall>(size)
        }
    }
}
