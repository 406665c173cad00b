/*
 * Wraps a list of video albums as one catalog block, filled from a JSON "albums" array, from a
 * serializer stream, or with one album split off an existing block. The album list is never null,
 * because missing data becomes an empty list. Its entries are replaced or removed only at valid
 * indexes, appended through setItems and emptied by onItemsChanged. Equality and hashing combine
 * the base block's content with the album list. CREATOR rebuilds a block from a stream by reading
 * the base fields and then the albums, the same order serializeTo writes them.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.catalog.video.api.dto.VideoAlbum
import org.json.JSONObject
import java.util.Objects

/**
 * @see VideoAlbum
 */
class BlockVideoAlbums : Block {
    private val albums: ArrayList<VideoAlbum>
    val spanCount: Int
      get() = 1

    constructor(json: JSONObject) : super(json) {
        // A null result from parseList becomes an empty list, so later calls can use albums
        // without null checks.
        albums = JsonParser.parseList(json, "albums", VideoAlbum.PARSER) ?: ArrayList()
    }

    constructor(s: Serializer) : super(s) {
        // VideoAlbum's class loader is used to rebuild the list entries; super(s) has already read
        // the base fields, so the list comes next in the stream.
        val cl = VideoAlbum::class.java.classLoader
        albums = s.readArrayList(cl) ?: ArrayList()
    }

    /**
     * Copies the base block fields from b and holds only the given album; toBlock uses this to
     * make a one-album block.
     */
    private constructor(b: BlockVideoAlbums, album: VideoAlbum) : super(b) {
        albums = ArrayList(1)
        albums.add(album)
    }

    fun getAlbums(): ArrayList<VideoAlbum> {
        return albums
    }

    fun getAlbumItems(): ArrayList<VideoAlbum> {
        return albums
    }

    /**
     * Returns the block's own mutable list, so callers see later replacements and removals.
     */
    override fun getItems(): List<*> {
        return getAlbumItems()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // Albums are written after the base fields, matching the read order in the serializer
        // constructor.
        s.writeList(albums)
    }

    override fun setItems(items: List<*>) {
        // Appends to the current albums rather than replacing them; only onItemsChanged empties
        // the list.
        albums.addAll(items as Collection<VideoAlbum>)
    }

    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this), albums)
    }

    override fun equals(other: Any?): Boolean {
        return other is BlockVideoAlbums && Block.isSameContent(this, other) && albums == other.albums
    }

    override fun getItemId(item: Any): String? {
        return if (item is VideoAlbum) {
            // The id joins owner and album id with an underscore, so ownerId -5 and id 12 give
            // "-5_12"; items that are not albums get null.
            item.ownerId.toString() + "_" + item.id
        } else null
    }

    override fun onItemsChanged() {
        albums.clear()
    }

    override fun toBlock(item: Any): Block {
        return BlockVideoAlbums(this, item as VideoAlbum)
    }

    override fun replaceItem(index: Int, item: Any) {
        // A non-album item or an index outside 0 until size leaves the list unchanged.
        if (item is VideoAlbum && index >= 0 && albums.size > index) {
            albums[index] = item
        }
    }

    override fun removeItem(index: Int) {
        if (index >= 0 && albums.size > index) {
            albums.removeAt(index)
        }
    }

    override fun getSize(): Int = albums.size

    /** Every album is one cover image, type 0. */
    override fun getItemType(index: Int): Int = 0

    override fun getImageUrl(index: Int, viewType: Int, width: Int): String? {
        // getImageSize picks the cover size for the requested width, and a null size gives a null
        // URL.
        val imageSize = albums[index].image.getImageSize(width)
        return imageSize?.url
    }

    override fun toString(): String {
        // With title "Top" and albums "A" and an untitled one, this gives "BlockVideoAlbums<Top
        // albums[A, unknown]>".
        return "BlockVideoAlbums<" + title + " albums[" + albums.joinToString {
            it.title ?: "unknown"
        } + "]>"
    }

    fun getSpanSize(position: Int): Int {
        return 1
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockVideoAlbums> {
            override fun createFromSerializer(s: Serializer): BlockVideoAlbums {
                return BlockVideoAlbums(s)
            }

            override fun newArray(size: Int): Array<BlockVideoAlbums?> {
                return arrayOfNulls(size)
            }
        }
    }

}
