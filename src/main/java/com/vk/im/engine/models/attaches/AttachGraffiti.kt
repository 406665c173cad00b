/*
 * Models a graffiti attachment holding two image lists, imageList and localImageList, plus an id,
 * owner and text. For the thumbnail contract, preview comes from localImageList, largePreview
 * comes from imageList, and attachHref comes from the first image's url. copy() reaches copyFrom
 * via the copy constructor. For persistence, serializeTo and the private Serializer constructor
 * must handle localId, sync state id, attachId, ownerId, imageList, localImageList and text in
 * that same order.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.utils.optFirst

class AttachGraffiti : AttachWithId, AttachWithThumb {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    override var ownerId: Int = 0

    override var attachId: Int = 0
        set(v) {
            field = v
        }

    var imageList: List<Image> = ArrayList()

    var localImageList: List<Image> = ArrayList()

    /**
     * Nullable because it comes from optFirst on localImageList; firstImage does the same for
     * imageList.
     */
    val firstLocalImage: Image? get() = localImageList.optFirst()

    val firstImage: Image? get() = imageList.optFirst()

    var text: String = ""

    constructor()

    constructor(copyFrom: AttachGraffiti) {
        copyFrom(copyFrom)
    }

    override fun copy(): AttachGraffiti {
        return AttachGraffiti(this)
    }

    fun copyFrom(from: AttachGraffiti) {
        localId = from.localId
        syncState = from.syncState
        attachId = from.attachId
        ownerId = from.ownerId
        imageList = ArrayList(from.imageList)
        localImageList = ArrayList(from.localImageList)
        text = from.text
    }

    override val attachHref: String
        get() {
            val image = firstImage
            // Falls back to an empty string when firstImage or its url is null, so callers never
            // get null.
            return image?.url.orEmpty()
        }

    override val preview: ImageList
        get() = ImageList(localImageList.toMutableList())

    override val largePreview: ImageList
        get() = ImageList(imageList.toMutableList())

    /* Serializable */

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        attachId = s.readInt()
        ownerId = s.readInt()
        imageList = s.readTypedList(Image.CREATOR)!!
        localImageList = s.readTypedList(Image.CREATOR)!!
        // A null text in the stream throws here instead of leaving text null.
        text = s.readString()!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(attachId)
        s.writeInt(ownerId)
        s.writeList(imageList)
        s.writeList(localImageList)
        s.writeString(text)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AttachGraffiti

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (attachId != other.attachId) return false
        if (ownerId != other.ownerId) return false
        if (imageList != other.imageList) return false
        if (localImageList != other.localImageList) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from localId, then for each later field multiplies by 31 and adds that field's
        // hash; e.g. localId 2 gives 62 plus the sync state's hash after the second step.
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + attachId
        result = 31 * result + ownerId
        result = 31 * result + imageList.hashCode()
        result = 31 * result + localImageList.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachGraffiti(localId=$localId, syncState=$syncState, id=$attachId, ownerId=$ownerId, localImageList=$localImageList)"
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Serializer.Creator<AttachGraffiti> = object : Serializer.Creator<AttachGraffiti> {
            override fun createFromSerializer(s: Serializer): AttachGraffiti {
                return AttachGraffiti(s)
            }

            override fun newArray(size: Int): Array<AttachGraffiti?> {
                return arrayOfNulls(size)
            }
        }
    }
}
