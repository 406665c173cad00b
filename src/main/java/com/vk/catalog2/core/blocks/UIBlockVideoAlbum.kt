/*
 * Carries one video album in a block and through the Serializer: serializeTo writes the base
 * fields and then the album, and the reading constructor reads them back in that order.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog.video.api.dto.VideoAlbum
import com.vk.core.serialize.Serializer
import java.util.Objects

/** A block about one video album of the catalog. */
class UIBlockVideoAlbum : UIBlock {
    val album: VideoAlbum

    constructor(params: UIBlockParams, album: VideoAlbum) : super(params) {
        this.album = album
    }

    constructor(s: Serializer) : super(s) {
        // The !! makes a stream that holds no album throw here.
        album = s.readParcelable<VideoAlbum>(VideoAlbum::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeParcelable(album)
    }

    /**
     * The copy gets fresh base fields from toBuilder but the same album object.
     */
    override fun copy(): UIBlock = UIBlockVideoAlbum(toBuilder(), album)

    /**
     * Joins the block id, the album's owner and the album id with underscores, so one album under
     * two block ids gets two keys.
     */
    override val stableKey: String
        get() = blockId + "_" + album.ownerId.toString() + "_" + album.id

    override fun equals(other: Any?): Boolean = other is UIBlockVideoAlbum && UIBlock.areContentEqual(this, other) && album == other.album

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), album)

    override fun toString(): String = "VIDEO_ALBUM[" + viewType + "]: " + album.title

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockVideoAlbum> {
            override fun createFromSerializer(s: Serializer): UIBlockVideoAlbum = UIBlockVideoAlbum(s)

            override fun newArray(size: Int): Array<UIBlockVideoAlbum?> = arrayOfNulls(size)
        }
    }
}
