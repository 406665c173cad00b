/*
 * Holds a link attachment and saves it as local id, sync state, url and title. CREATOR reads these
 * back in that same order.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/** A link attached to a message: the page's [url] and its [title]. */
class AttachLink(
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE,
    override val url: String = "",
    val title: String = ""
) : Attach {

    /**
     * Always 0, and not written to the stream.
     */
    override val ownerId: Int get() = 0

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeString(url)
        s.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachLink> {
            // Arguments are evaluated left to right, which matches the write order. Null strings
            // become empty.
            override fun createFromSerializer(s: Serializer) =
                AttachLink(s.readInt(), AttachSyncState.fromInt(s.readInt()), s.readString().orEmpty(), s.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<AttachLink>(size)
        }
    }
}
