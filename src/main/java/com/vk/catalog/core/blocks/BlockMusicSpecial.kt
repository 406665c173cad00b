/*
 * Keeps a block of tracks together with a separate list of cover thumbs and a subtitle, read from
 * a Serializer or from the "music_audios", "thumbs" and "subtitle" JSON keys. Only the tracks are
 * exposed as editable items; the thumbs serve image lookups and are emptied only by
 * onItemsChanged. Image positions run across both lists: positions below the thumb count read
 * thumbs, and later positions read track covers. buildChildren splits the tracks into single-track
 * BlockMusicTracks that share the full list as their source.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Thumb
import java.util.Objects
import org.json.JSONObject

/**
 * Блок с треками и обложками.
 */
class BlockMusicSpecial : Block {
    val tracks: MutableList<MusicTrack>
    val thumbs: MutableList<Thumb>
    val subtitle: String

    constructor(s: Serializer) : super(s) {
        tracks = s.readArrayList(MusicTrack::class.java.classLoader) ?: mutableListOf()
        thumbs = s.readArrayList(Thumb::class.java.classLoader) ?: mutableListOf()
        // A null string becomes "", so subtitle is never null.
        subtitle = s.readString() ?: ""
    }

    constructor(json: JSONObject) : super(json) {
        tracks = JsonParser.parseArray(json, "music_audios", MusicTrack.PARSER) ?: mutableListOf()
        thumbs = JsonParser.parseArray(json, "thumbs", Thumb.PARSER) ?: mutableListOf()
        // optString yields "" when the key is absent.
        subtitle = json.optString("subtitle")
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        // The order of tracks, then thumbs, then subtitle must match the reads in the Serializer
        // constructor.
        s.writeList(tracks)
        s.writeList(thumbs)
        s.writeString(subtitle)
    }

    override fun getItems(): List<*> {
        // Only tracks count as items, so removeItem and replaceItem never touch thumbs.
        return tracks
    }

    override fun removeItem(index: Int) {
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

    /**
     * Incoming items are ignored, so this block never grows through setItems.
     */
    override fun setItems(items: List<*>) = Unit

    override fun onItemsChanged() {
        // Both lists are cleared, which also drops the covers that getSize counts.
        tracks.clear()
        thumbs.clear()
    }

    /**
     * Always throws. Per-track blocks for this type come from buildChildren.
     */
    override fun toBlock(data: Any): Nothing {
        throw RuntimeException("This method should never be called")
    }

    // Each track becomes its own single-track block that keeps the full track list as its source
    override fun buildChildren(): List<Block> {
        // Each track yields a child that has this block's id, nextFrom and view types, one track,
        // and a totalCount equal to the full track count. For example, 5 tracks give 5 children,
        // each with totalCount 5.
        return tracks.map {
            // A null title becomes "".
            val blockTitle = title ?: ""
            val block = BlockMusicTracks(id, blockTitle, tracks.size, nextFrom, blockViewType, fullScreenViewType, listOf(it))
            // Assigns the list itself, not a copy, so every child sees later changes to this
            // block's tracks.
            block.sourceTracks = tracks
            block
        }.toMutableList()
    }

    override fun getSize(): Int {
        // Counts both lists to match the combined index used by getThumbUrl; 2 thumbs and 3 tracks
        // give 5.
        return tracks.size + thumbs.size
    }

    /** Every thumb and track is one cover, type 0. */
    override fun getItemType(index: Int): Int = 0

    /** The cover at [index]: the block's thumbs first, then the tracks' album covers. */
    override fun getImageUrl(index: Int, viewType: Int, width: Int): String? = getThumbUrl(index, 0, width)

    fun getChildSize(index: Int): Int {
        // Every position has exactly one cover.
        return 1
    }

    fun getThumbUrl(index: Int, itemIndex: Int, thumbSize: Int): String? {
        // itemIndex is ignored. With 2 thumbs, index 1 reads thumbs[1], index 3 reads the cover of
        // tracks[1], and a negative index falls through to null.
        return when {
            index in thumbs.indices -> {
                thumbs[index].getUrl(thumbSize)
            }
            index >= thumbs.size -> {
                tracks[index - thumbs.size].getThumbUrl(thumbSize)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Equality and hashCode both cover the base content, both lists and the subtitle.
     */
    override fun equals(other: Any?) =
            other is BlockMusicSpecial && Block.isSameContent(this, other) && tracks == other.tracks
            && thumbs == other.thumbs && subtitle == other.subtitle

    override fun hashCode() = Objects.hash(Block.contentHash(this), tracks, thumbs, subtitle)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockMusicSpecial> {
            override fun createFromSerializer(s: Serializer): BlockMusicSpecial {
                return BlockMusicSpecial(s)
            }

            override fun newArray(size: Int): Array<BlockMusicSpecial?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val PARSER = object : JsonParser<BlockMusicSpecial> {
            override fun parse(json: JSONObject): BlockMusicSpecial {
                return BlockMusicSpecial(json)
            }
        }
    }
}
