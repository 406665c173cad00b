/*
 * Holds a list of video albums as a layout block, loaded from a Serializer or from the "albums"
 * JSON array, and gives each album its own child block through the private constructor. Positions
 * are flat: each album takes getSpanCount() slots, and getItemText splits a position back into an
 * album and an inner index. appendItems and setItems rebuild the children whenever the albums
 * change.
 */
package com.vk.catalog.video.model

import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.video.api.dto.VideoAlbum
import com.vk.core.serialize.Serializer
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONObject
import java.util.Collections

class BlockAlbums : BlockLayout {
    val albums: MutableList<VideoAlbum>

    constructor(s: Serializer) : super(s) {
        albums = s.readArrayList<VideoAlbum>(VideoAlbum::class.java.classLoader)!!
        addBlocks(albums)
    }

    constructor(json: JSONObject) : super(json) {
        albums = JsonDeserializer.parseList(json, "albums", VideoAlbum.jsonCreator) ?: arrayListOf()
        addBlocks(albums)
    }

    override val items get() = albums

    override fun appendItems(items: List<*>) {
        albums.addAll(items as List<VideoAlbum>)
        addBlocks(items)
    }

    override val size get() = albums.size

    override fun setItems(items: List<*>) {
        albums.clear()
        // Children are cleared along with the albums, so appendItems ends with exactly one child
        // per album.
        children.clear()
        appendItems(items)
    }

    fun addBlocks(items: List<*>) {
        items.map { children.add(BlockAlbums(this, it as VideoAlbum)) }
    }

    /**
     * The first album's span is used for every album, and an empty list gives 0.
     */
    override fun getSpanCount() = albums.firstOrNull()?.getSpanCount() ?: 0

    override val itemCount get() = albums.size * getSpanCount()

    override fun getItemText(position: Int, desiredSize: Int): String? {
        // position is split into the album index and the image index inside that album
        val innerCount = getSpanCount()
        val album = albums[position / innerCount]
        // With a span of 3, position 7 gives album 2 and inner index 1.
        return album.getItemText(position % innerCount, desiredSize)
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(albums)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<BlockAlbums> = object : Serializer.Creator<BlockAlbums> {
            override fun createFromSerializer(s: Serializer): BlockAlbums {
                return BlockAlbums(s)
            }

            override fun newArray(size: Int): Array<BlockAlbums?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * A child's list is an immutable one-element list, so it cannot be appended to or cleared.
     */
    private constructor(parent: BlockAlbums, album: VideoAlbum) : super(parent) {
        albums = Collections.singletonList(album)
    }
}
