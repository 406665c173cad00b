/*
 * Models a gift of a stickers product attached to a message, carrying its product id and a list of
 * images. Instances are built empty, copied through copyFrom, or rebuilt from a Serializer by
 * CREATOR. serializeTo writes localId, the sync state id, the product id and the image list in the
 * exact order the private Serializer constructor reads them back. equals and hashCode cover those
 * same four fields.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image

class AttachGiftStickersProduct : AttachWithId {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    /**
     * Fixed at 0 and never written to the stream, so every instance reports the same owner.
     */
    override val ownerId: Int = 0

    /**
     * The product id doubles as the attach id, so changing stickersProductId changes attachId too.
     */
    override val attachId: Int
        get() = stickersProductId

    var stickersProductId: Int = 0

    var imageList: List<Image> = ArrayList()

    override val attachHref: String
        get() = "https://vk.com"

    constructor()

    constructor(copyFrom: AttachGiftStickersProduct) {
        copyFrom(copyFrom)
    }

    fun copyFrom(from: AttachGiftStickersProduct) {
        localId = from.localId
        syncState = from.syncState
        stickersProductId = from.stickersProductId
        // Copies into a new ArrayList so the copy holds its own list, while the Image objects
        // themselves are shared.
        imageList = ArrayList(from.imageList)
    }

    /* Serializable */

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        stickersProductId = s.readInt()
        // Throws if the stream holds a null list, since the list field is non-null.
        imageList = s.readTypedList(Image.CREATOR)!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(stickersProductId)
        s.writeList(imageList)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AttachGiftStickersProduct

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (stickersProductId != other.stickersProductId) return false
        if (imageList != other.imageList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + stickersProductId
        result = 31 * result + imageList.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachGiftStickersProduct(localId=$localId, syncState=$syncState, stickersProductId=$stickersProductId, imageList=$imageList)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachGiftStickersProduct> =
            object : Serializer.Creator<AttachGiftStickersProduct> {
                override fun createFromSerializer(s: Serializer): AttachGiftStickersProduct {
                    return AttachGiftStickersProduct(s)
                }

                override fun newArray(size: Int): Array<AttachGiftStickersProduct?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
