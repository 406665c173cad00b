/*
 * Keeps a catalog block's playlists, read either from a Serializer stream or from the
 * "music_playlists" array of a JSON object, and writes them back to a stream after the base
 * block's fields. The editing overrides act only on in-range indices and on Playlist items.
 * toBlock wraps one playlist in a new block that copies this block's base fields. Image lookups go
 * through getChildSize and getThumbUrl, which read the thumbs of a playlist by position.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.music.Playlist
import java.util.Collections
import java.util.Objects
import org.json.JSONObject

/**
 * Блок со списком плейлистов
 */
class BlockMusicPlaylists : Block {
    val playlists: MutableList<Playlist>

    constructor(s: Serializer) : super(s) {
        // A null list from the stream becomes an empty mutable list, so playlists is never null
        // after construction.
        playlists = s.readArrayList(Playlist::class.java.classLoader) ?: mutableListOf()
    }

    /**
     * Used by toBlock: the base fields come from block, and the list holds exactly one playlist.
     */
    private constructor(block: BlockMusicPlaylists, playlist: Playlist) : super(block) {
        playlists = Collections.singletonList(playlist)
    }

    constructor(json: JSONObject) : super(json) {
        // If the parser returns null, the block starts with no playlists.
        playlists = JsonParser.parseArray(json, "music_playlists", Playlist.PARSER) ?: mutableListOf()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // Written after the base fields, in the same order the Serializer constructor reads them
        // back.
        s.writeList(playlists)
    }

    override fun getItems(): List<Playlist> {
        return playlists
    }

    override fun removeItem(index: Int) {
        // Negative or too-large indices are ignored instead of throwing.
        if (index in 0 until playlists.size) {
            playlists.removeAt(index)
        }
    }

    override fun replaceItem(index: Int, item: Any) {
        // An item that is not a Playlist leaves the list unchanged.
        if (item !is Playlist) {
            return
        }
        if (index in 0 until playlists.size) {
            playlists[index] = item
        }
    }

    override fun getItemId(item: Any): String? {
        return (item as? Playlist)?.getUniqueId()
    }

    override fun setItems(items: List<*>) {
        // Appends to the current playlists and does not replace them; only onItemsChanged empties
        // the list.
        @Suppress("UNCHECKED_CAST")
        playlists.addAll(items as List<Playlist>)
    }

    override fun onItemsChanged() {
        playlists.clear()
    }

    override fun toBlock(data: Any): BlockMusicPlaylists {
        return BlockMusicPlaylists(this, data as Playlist)
    }

    override fun getSize(): Int {
        return playlists.size
    }

    /** Every playlist is one cover, type 0. */
    override fun getItemType(index: Int): Int = 0

    /** The playlist's first cover; null when it has none. */
    override fun getImageUrl(index: Int, viewType: Int, width: Int): String? =
        if (getChildSize(index) > 0) getThumbUrl(index, 0, width) else null

    /**
     * Gives the number of thumbs of the playlist at index, or 0 outside the list; with 2
     * playlists, index 2 gives 0.
     */
    fun getChildSize(index: Int): Int {
        return if (index < 0 || index >= playlists.size) {
            0
        } else {
            playlists[index].getThumbs().size
        }
    }

    fun getThumbUrl(index: Int, itemIndex: Int, thumbSize: Int): String? {
        // Indices are not checked here; getImageUrl calls this only after getChildSize has
        // reported at least one thumb.
        val playlist = playlists[index]
        return playlist.getThumbs()[itemIndex].getUrl(thumbSize)
    }

    /**
     * Two blocks are equal when Block.isSameContent holds and their playlists match in order;
     * hashCode hashes the same parts, so equal blocks hash alike.
     */
    override fun equals(other: Any?) =
            other is BlockMusicPlaylists && Block.isSameContent(this, other) && playlists == other.playlists

    override fun hashCode() = Objects.hash(Block.contentHash(this), playlists)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockMusicPlaylists> {
            override fun createFromSerializer(s: Serializer): BlockMusicPlaylists {
                return BlockMusicPlaylists(s)
            }

            override fun newArray(size: Int): Array<BlockMusicPlaylists?> {
                return arrayOfNulls(size)
            }
        }
    }
}
