/*
 * Holds a sticker attachment with its list of pictures and round-trips it through a Serializer.
 * The values go in this order: local id, sync state, sticker id, pack id, then the images.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image

/**
 * A sticker sent in a message: the sticker [id], the [packId] of the pack it comes from and its pictures in their sizes.
 */
class AttachSticker() : AttachWithId {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    /**
     * Fixed at 0 and not serialized.
     */
    override val ownerId: Int = 0

    override var id: Int = 0

    var packId: Int = 0

    var imageList: List<Image> = ArrayList()

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        id = s.readInt()
        packId = s.readInt()
        // The images are rebuilt through Image.CREATOR. The !! makes reading throw if the list
        // comes back null.
        imageList = s.readTypedList(Image.CREATOR)!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(id)
        s.writeInt(packId)
        s.writeList(imageList)
    }

    /**
     * Leaves out the image list.
     */
    override fun toString(): String = "AttachSticker(localId=$localId, id=$id, packId=$packId)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachSticker> = object : Serializer.Creator<AttachSticker> {
            override fun createFromSerializer(s: Serializer): AttachSticker = AttachSticker(s)

            override fun newArray(size: Int): Array<AttachSticker?> = arrayOfNulls(size)
        }
    }
}
