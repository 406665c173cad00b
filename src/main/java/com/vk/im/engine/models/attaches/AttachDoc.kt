package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * A document attached to a message: its file [extension] (no dot), and the previews the server
 * made for pictures and animations.
 */
class AttachDoc() : AttachWithId {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    override var ownerId: Int = 0

    override var id: Int = 0

    var title: String = ""

    var extension: String = ""

    var size: Long = 0

    /** The url of the picture preview; empty when there is none. */
    var imagePreviewUrl: String = ""

    /** The url of the video (animation) preview; empty when there is none. */
    var videoPreviewUrl: String = ""

    /** The url of the document's file. */
    override var url: String = ""

    override val attachHref: String
        get() = "https://vk.com/doc${ownerId}_$id"

    fun hasImagePreview(): Boolean = imagePreviewUrl.isNotEmpty()

    fun hasVideoPreview(): Boolean = videoPreviewUrl.isNotEmpty()

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        ownerId = s.readInt()
        id = s.readInt()
        title = s.readString()!!
        extension = s.readString()!!
        size = s.readLong()
        imagePreviewUrl = s.readString()!!
        videoPreviewUrl = s.readString()!!
        url = s.readString()!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeString(title)
        s.writeString(extension)
        s.writeLong(size)
        s.writeString(imagePreviewUrl)
        s.writeString(videoPreviewUrl)
        s.writeString(url)
    }

    override fun toString(): String = "AttachDoc(localId=$localId, id=$id, ownerId=$ownerId, extension=$extension)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachDoc> = object : Serializer.Creator<AttachDoc> {
            override fun createFromSerializer(s: Serializer): AttachDoc = AttachDoc(s)

            override fun newArray(size: Int): Array<AttachDoc?> = arrayOfNulls(size)
        }
    }
}
