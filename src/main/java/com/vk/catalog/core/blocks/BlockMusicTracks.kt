/*
 * Keeps a block's tracks and, optionally, sourceTracks, the wider list that a single-track block
 * keeps from the block it was split from. Blocks are built from a Serializer, from explicit fields
 * as BlockMusicSpecial.buildChildren does, or from "music_audios" JSON; the JSON path leaves
 * sourceTracks null. toBlock wraps one track in a new block whose sourceTracks is this block's own
 * list. Serialization writes tracks and then sourceTracks, and the stream constructor reads them
 * in that order.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.music.MusicTrack
import java.util.Objects
import org.json.JSONObject

/**
 * Блок со списком треков.
 */
class BlockMusicTracks : Block {
    val tracks: MutableList<MusicTrack>
    /**
     * Null unless it is read from a stream, set by toBlock, or assigned by a caller.
     */
    var sourceTracks: MutableList<MusicTrack>? = null

    constructor(s: Serializer) : super(s) {
        tracks = s.readArrayList(MusicTrack::class.java.classLoader) ?: mutableListOf()
        // No empty-list fallback is applied here, unlike tracks, so a stored null stays null.
        sourceTracks = s.readArrayList(BlockMusicTracks::class.java.classLoader)
    }

    /**
     * The base data type is always MUSIC_TRACKS here. The tracks are copied into a new mutable
     * list, so later changes to the caller's list do not reach this block.
     */
    constructor(
        id: String,
        title: String,
        totalCount: Int,
        nextFrom: String?,
        blockViewType: ViewType,
        fullScreenViewType: ViewType,
        tracks: List<MusicTrack>
    ) : super(id, title, DataType.MUSIC_TRACKS, blockViewType, fullScreenViewType, totalCount, nextFrom) {
        this.tracks = tracks.toMutableList()
    }

    private constructor(block: BlockMusicTracks, tracks: List<MusicTrack>) : super(block) {
        this.tracks = tracks.toMutableList()
        // Shares the parent's list rather than copying it.
        sourceTracks = block.tracks
    }

    constructor(json: JSONObject) : super(json) {
        // If the parser returns null, the block starts with no tracks.
        tracks = JsonParser.parseArray(json, "music_audios", MusicTrack.PARSER) ?: mutableListOf()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(tracks)
        // Written even when null, in the slot the stream constructor reads as sourceTracks.
        s.writeList(sourceTracks)
    }

    override fun getItems(): List<MusicTrack> {
        return tracks
    }

    override fun removeItem(index: Int) {
        // Out-of-range indices are ignored.
        if (index in 0 until tracks.size) {
            tracks.removeAt(index)
        }
    }

    override fun replaceItem(index: Int, item: Any) {
        if (item !is MusicTrack) {
            return
        }
        if (index in 0 until tracks.size) {
            tracks[index] = item
        }
    }

    override fun getItemId(item: Any): String? {
        return (item as? MusicTrack)?.getUniqueId()
    }

    override fun setItems(items: List<*>) {
        // Appends to the current tracks; only onItemsChanged empties them.
        @Suppress("UNCHECKED_CAST")
        tracks.addAll(items as List<MusicTrack>)
    }

    override fun onItemsChanged() {
        tracks.clear()
    }

    override fun toBlock(data: Any): BlockMusicTracks {
        return BlockMusicTracks(this, listOf(data as MusicTrack))
    }

    override fun getSize(): Int {
        return tracks.size
    }

    /** Every track is one cover, type 0. */
    override fun getItemType(index: Int): Int = 0

    /** The cover of the track's album; null when it has none. */
    override fun getImageUrl(index: Int, viewType: Int, width: Int): String? = getThumbUrl(index, 0, width)

    fun getChildSize(index: Int): Int {
        // Each track has at most one cover, so the answer is 1 for an index inside the list and 0
        // outside it.
        return when {
            index < 0 || index >= tracks.size -> 0
            else -> 1
        }
    }

    fun getThumbUrl(index: Int, itemIndex: Int, thumbSize: Int): String? {
        // Gives null when the track has no album link or the album has no thumb. The index is not
        // range-checked.
        return tracks[index].albumLink?.getThumb()?.getUrl(thumbSize)
    }

    /**
     * sourceTracks takes part in equality, so two blocks with the same tracks but different
     * sources are not equal.
     */
    override fun equals(other: Any?) =
            other is BlockMusicTracks && Block.isSameContent(this, other) && tracks == other.tracks
            && sourceTracks == other.sourceTracks

    override fun hashCode() = Objects.hash(Block.contentHash(this), tracks, sourceTracks)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockMusicTracks> {
            override fun createFromSerializer(s: Serializer): BlockMusicTracks {
                return BlockMusicTracks(s)
            }

            override fun newArray(size: Int): Array<BlockMusicTracks?> {
                return arrayOfNulls(size)
            }
        }
    }
}
