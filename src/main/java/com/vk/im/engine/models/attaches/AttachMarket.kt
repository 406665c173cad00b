/*
 * Holds a market item attached to a message, and moves it between memory, a Serializer stream and
 * copies. serializeTo writes the fields in a fixed order. readFromStream reads them back in that
 * order through the private constructor, which only CREATOR calls, so the two sequences must
 * change together. The copy constructor goes through copyFields. equals and hashCode cover the
 * same nine fields, so a copy compares equal to its source. thumbs and url are derived on each
 * read from photos, ownerId and id.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList

class AttachMarket(): AttachWithId, AttachWithThumb {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE

    override var id: Int = 0
    override var ownerId: Int = 0
    var title: String = ""
    override var description: String = ""
    var priceText: String = ""
    var photos: MutableList<Image> = ArrayList()
    var accessKey: String = ""

    constructor(copyFrom: AttachMarket) : this() {
        copyFields(copyFrom)
    }

    private constructor(serializer: Serializer) : this() {
        readFromStream(serializer)
    }

    public fun copyFields(from: AttachMarket) {
        localId = from.localId
        syncState = from.syncState

        id = from.id
        title = from.title
        description = from.description
        ownerId = from.ownerId
        priceText = from.priceText
        // Builds a new list, so adding or removing photos on the copy leaves the source's list
        // untouched, though the Image objects themselves are shared.
        photos = ArrayList(from.photos)
        accessKey = from.accessKey
    }

    /**
     * The field order here is the stream format: localId, syncState as an int, id, title,
     * description, ownerId, priceText, photos, accessKey. readFromStream must read the same
     * sequence.
     */
    public override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())

        s.writeInt(id)
        s.writeString(title)
        s.writeString(description)

        s.writeInt(ownerId)
        s.writeString(priceText)

        s.writeTypedList(photos)

        s.writeString(accessKey)
    }

    override val url: String
        get() = "https://vk.com/market?w=product" + ownerId + "_" + id

    override val emptyThumbs: ImageList
        get() = ImageList()

    /**
     * Built from photos on every access rather than cached, so it reflects whatever list photos
     * currently holds.
     */
    override val thumbs: ImageList
        get() = ImageList(photos)

    fun hasPhotos(): Boolean {
        return photos.isNotEmpty()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachMarket

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (ownerId != other.ownerId) return false
        if (priceText != other.priceText) return false
        if (photos != other.photos) return false
        if (accessKey != other.accessKey) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()

        result = 31 * result + id
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + ownerId
        result = 31 * result + priceText.hashCode()
        result = 31 * result + photos.hashCode()
        result = 31 * result + accessKey.hashCode()
        return result
    }

    /**
     * Only localId, syncState, id, ownerId and priceText are printed; title, description, photos
     * and accessKey are left out.
     */
    public override fun toString(): String {
        val sb = StringBuilder()
        sb.append("AttachMarket(")
        sb.append("localId=")
        sb.append(localId)
        sb.append(", syncState=")
        sb.append(syncState)
        sb.append(", id=")
        sb.append(id)
        sb.append(", ownerId=")
        sb.append(ownerId)
        sb.append(", priceText='")
        sb.append(priceText)
        sb.append("'")
        sb.append(")")
        return sb.toString()
    }

    private fun readFromStream(serializer: Serializer) {
        localId = serializer.readInt()
        syncState = AttachSyncState.fromInt(serializer.readInt())

        id = serializer.readInt()
        // A null string read from the stream throws a NullPointerException here rather than
        // leaving the non-null field null; the same holds for every !! below.
        title = serializer.readString()!!
        description = serializer.readString()!!

        ownerId = serializer.readInt()
        priceText = serializer.readString()!!

        // Images are rebuilt through Image.CREATOR, matching the writeTypedList call in
        // serializeTo.
        photos = serializer.createTypedArrayList(Image.CREATOR)!!

        accessKey = serializer.readString()!!
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachMarket> = object : Serializer.Creator<AttachMarket> {

            // This is the only route to the private stream constructor.
            public override fun createFromSerializer(serializer: Serializer): AttachMarket {
                return AttachMarket(serializer)
            }

            public override fun newArray(size: Int): Array<AttachMarket?> {
                return arrayOfNulls(size)
            }
        }
    }
}
