/*
 * Describes a story attachment with immutable identity, title and thumbnails, whose url is the
 * story link built from ownerId, id and an optional accessKey. The primary constructor's parameter
 * order is the stream format. serializeTo writes those seven values in that order, and CREATOR
 * passes them back positionally, so reordering the parameters breaks reading of stored data.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList

class AttachNarrative(
        override val id: Int,
        val accessKey: String = "",
        override val ownerId: Int,
        override var localId: Int = 0,
        val title: String = "",
        val thumbList: ImageList = ImageList(),
        override var syncState: AttachSyncState = AttachSyncState.DONE
) : AttachWithId, AttachWithThumb {

    /**
     * A new ImageList is built from thumbList on every read.
     */
    override val thumbs: ImageList
        get() = ImageList(thumbList)

    override val url: String
        get() = storyUrl

    val storyUrl: String
        get() = if(accessKey.isEmpty()) "vk.com/story${ownerId}_$id" else "vk.com/story${ownerId}_${id}_$accessKey"

    override val emptyThumbs: ImageList
        get() = ImageList()

    /**
     * The copy reuses the same thumbList object as the source.
     */
    constructor(from: AttachNarrative) : this(from.id, from.accessKey, from.ownerId, from.localId, from.title, from.thumbList, from.syncState)

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(accessKey)
        s.writeInt(ownerId)
        s.writeInt(localId)
        s.writeString(title)
        s.writeParcelable(thumbList)
        s.writeInt(syncState.toInt())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachNarrative) return false
        // Covers all seven constructor values, matching hashCode below.
        return id == other.id && accessKey == other.accessKey && ownerId == other.ownerId && localId == other.localId && title == other.title && thumbList == other.thumbList && syncState == other.syncState
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + accessKey.hashCode()
        result = 31 * result + ownerId
        result = 31 * result + localId
        result = 31 * result + title.hashCode()
        result = 31 * result + thumbList.hashCode()
        result = 31 * result + syncState.hashCode()
        return result
    }

    /**
     * Leaves out accessKey, title and thumbList.
     */
    override fun toString(): String {
        return "AttachNarrative(localId=$localId, syncState=$syncState, id=$id, ownerId=$ownerId)"
    }


    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachNarrative> {
            override fun createFromSerializer(serializer: Serializer): AttachNarrative {
                // Reads id, accessKey, ownerId, localId, title, thumbList and syncState in that
                // order, and any null string or list throws through !!.
                return AttachNarrative(
                        serializer.readInt(),
                        serializer.readString()!!,
                        serializer.readInt(),
                        serializer.readInt(),
                        serializer.readString()!!,
                        serializer.readParcelable<ImageList>(ImageList::class.java.classLoader)!!,
                        AttachSyncState.fromInt(serializer.readInt())
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AttachNarrative>(size)
        }
    }
}
