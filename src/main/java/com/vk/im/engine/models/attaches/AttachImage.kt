/*
 * Models a photo attachment with album, date, text, subtitle and two image lists. As with the
 * other thumbnail attaches, preview is built from localImageList and largePreview from imageList,
 * while attachHref is derived from ownerId and attachId. copy() goes through the copy constructor
 * to copyFrom. serializeTo and the private Serializer constructor must keep the same field order:
 * localId, sync state id, attachId, albumId, ownerId, date as a long, both image lists, text,
 * subtitle.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.utils.optFirst

class AttachImage : AttachWithId, HasDate, AttachWithThumb {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    override var ownerId: Int = 0

    override var attachId: Int = 0
        set(v) {
            field = v
        }

    override var date: Long = 0

    var albumId: Int = 0

    var imageList: List<Image> = ArrayList()

    var localImageList: List<Image> = ArrayList()

    /**
     * True only when localImageList has at least one entry, independent of the remote imageList.
     */
    val hasLocalImages: Boolean get() = localImageList.isNotEmpty()

    val firstLocalImage: Image? get() = localImageList.optFirst()

    val firstImage: Image? get() = imageList.optFirst()

    var text: String = ""

    var subtitle: String = ""

    constructor()

    constructor(copyFrom: AttachImage) {
        copyFrom(copyFrom)
    }

    override fun copy(): AttachImage {
        return AttachImage(this)
    }

    fun copyFrom(from: AttachImage) {
        localId = from.localId
        syncState = from.syncState
        attachId = from.attachId
        albumId = from.albumId
        ownerId = from.ownerId
        date = from.date
        // Both lists are copied into new ArrayLists so each instance owns its lists, while the
        // Image elements themselves stay shared.
        imageList = ArrayList(from.imageList)
        localImageList = ArrayList(from.localImageList)
        text = from.text
        subtitle = from.subtitle
    }

    override val attachHref: String
        get() = "https://vk.com/photo${ownerId}_$attachId"

    override val preview: ImageList
        get() = ImageList(localImageList.toMutableList())

    override val largePreview: ImageList
        get() = ImageList(imageList.toMutableList())

    /* Serializable */

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        attachId = s.readInt()
        albumId = s.readInt()
        ownerId = s.readInt()
        // Read as a long to match writeLong in serializeTo; reading it as an int would shift every
        // later field.
        date = s.readLong()
        imageList = s.readTypedList(Image.CREATOR)!!
        localImageList = s.readTypedList(Image.CREATOR)!!
        text = s.readString()!!
        subtitle = s.readString()!!
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(attachId)
        s.writeInt(albumId)
        s.writeInt(ownerId)
        s.writeLong(date)
        s.writeList(imageList)
        s.writeList(localImageList)
        s.writeString(text)
        s.writeString(subtitle)
    }

    /**
     * Compares every persisted field, including localId and syncState, so the same photo at a
     * different sync state is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AttachImage

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (attachId != other.attachId) return false
        if (albumId != other.albumId) return false
        if (ownerId != other.ownerId) return false
        if (date != other.date) return false
        if (imageList != other.imageList) return false
        if (localImageList != other.localImageList) return false
        if (text != other.text) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + attachId
        result = 31 * result + albumId
        result = 31 * result + ownerId
        // Long.hashCode folds the high and low 32 bits together, so the whole date feeds the
        // result.
        result = 31 * result + date.hashCode()
        result = 31 * result + imageList.hashCode()
        result = 31 * result + localImageList.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + subtitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachImage(localId=$localId, syncState=$syncState, id=$attachId, albumId=$albumId, ownerId=$ownerId, date=$date, localImageList=$localImageList)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachImage> = object : Serializer.Creator<AttachImage> {
            override fun createFromSerializer(s: Serializer): AttachImage {
                return AttachImage(s)
            }

            override fun newArray(size: Int): Array<AttachImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
