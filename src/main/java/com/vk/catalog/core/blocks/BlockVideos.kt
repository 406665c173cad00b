/*
 * Holds a list of video files as one catalog block, built from a JSON "videos" array, from a
 * serializer stream, from a given list for search results, or empty. toBlock splits off one video
 * per block and picks its layout from the aspect ratio of the widest preview image. Single-video
 * blocks store an immutable one-element list, while the other constructors keep a mutable list
 * that setItems, replaceItem, removeItem and onItemsChanged change in place. Serialization writes
 * the base fields and then the videos, and CREATOR and PARSER rebuild blocks from a stream or from
 * JSON.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.common.data.JsonParser
import org.json.JSONObject
import java.util.Collections
import java.util.Objects

/**
 *  Универсальный блок видео
 */
class BlockVideos : Block {
    /**
     * Each video spans getSpanSize(0), which is 2, so three videos give a span count of 6.
     */
    val spanCount: Int
      get() = videos.size * getSpanSize(0)


    private val videos: MutableList<VideoFile>

    fun getVideos(): List<VideoFile> = videos

    override fun getItems(): List<VideoFile> = videos

    fun getSpanSize(position: Int): Int = 2

    override fun getSize(): Int = videos.size

    /** Every video is one preview image, type 0. */
    override fun getItemType(index: Int): Int = 0

    constructor(json: JSONObject) : super(json) {
        // The parsed list is copied into a mutable list so item edits can change it later.
        videos = JsonModelParser.parseList(json, "videos", VideoFile.PARSER).toMutableList()
    }

    constructor(s: Serializer) : super(s) {
        val cl = VideoFile::class.java.classLoader
        // The result is asserted non-null, so unlike the albums block a missing list is not turned
        // into an empty one.
        videos = s.readArrayList(cl)!!
    }

    constructor(videos: MutableList<VideoFile>, sectionId: String, v: Int) : super(
        "video",
        "search",
        Block.DataType.VIDEO_VIDEOS,
        Block.ViewType.LIST,
        Block.ViewType.LIST,
        v,
        sectionId
    ) {
        // Keeps the caller's list itself, so edits through this block also show in that list.
        this.videos = videos
    }

    private constructor(b: BlockVideos, item: VideoFile) : super(b) {
        // singletonList cannot be changed, so setItems, replaceItem, removeItem and onItemsChanged
        // throw UnsupportedOperationException on a split-off block.
        videos = Collections.singletonList(item)
        // A split-off block takes its title from its only video.
        title = item.title
    }

    /**
     * With the default onlyRefresh of false, needsReload is true.
     */
    constructor(onlyRefresh: Boolean = false) : super(
        "",
        null,
        Block.DataType.VIDEO_VIDEOS,
        Block.ViewType.UNKNOWN,
        Block.ViewType.UNKNOWN,
        needsReload = !onlyRefresh
    ) {
        // An empty ArrayList so items can be added later through setItems.
        videos = ArrayList()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(videos)
    }

    override fun setItems(items: List<*>) {
        videos.addAll(items as Collection<VideoFile>)
    }

    override fun onItemsChanged() {
        videos.clear()
    }

    /**
     * Only LARGE_LIST becomes the 1:1 synthetic type, separately for the block and full-screen
     * view types; every other type is copied unchanged from b.
     */
    private fun buildSquare(b: BlockVideos, item: VideoFile): BlockVideos {
        return BlockVideos(b, item).apply {
            blockViewType = when (b.blockViewType) {
                Block.ViewType.LARGE_LIST -> Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1
                else -> b.blockViewType
            }
            fullScreenViewType = when (b.fullScreenViewType) {
                Block.ViewType.LARGE_LIST -> Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1
                else -> b.fullScreenViewType
            }
        }
    }

    /**
     * Mirrors buildSquare but maps LARGE_LIST to the 4:5 synthetic type.
     */
    private fun buildPortrait(b: BlockVideos, item: VideoFile): BlockVideos {
        return BlockVideos(b, item).apply {
            blockViewType = when (b.blockViewType) {
                Block.ViewType.LARGE_LIST -> Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5
                else -> b.blockViewType
            }
            fullScreenViewType = when (b.fullScreenViewType) {
                Block.ViewType.LARGE_LIST -> Block.ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5
                else -> b.fullScreenViewType
            }
        }
    }


    override fun toBlock(item: Any): Block {
        item as VideoFile
        // Portrait previews get the 4:5 layout, near-square ones the 1:1 layout
        val ratio = item.image?.images?.maxByOrNull { it.width }?.let { it.width.toFloat() / it.height } ?: -1f
        return if (ratio in 0f..0.9f) {
            buildPortrait(this, item = item)
        } else if (ratio in 0.9f..1.1f) {
            buildSquare(this, item)
        } else {
            BlockVideos(this, item)
        }
    }

    override fun replaceItem(index: Int, item: Any) {
        // A non-video item or an out-of-range index is ignored.
        if (item is VideoFile && index >= 0 && videos.size > index) {
            videos[index] = item
        }
    }

    override fun removeItem(index: Int) {
        if (index >= 0 && videos.size > index) {
            videos.removeAt(index)
        }
    }

    override fun getItemId(item: Any): String? {
        // The id is VideoFile.toString(), so two videos share an id whenever their string forms
        // match.
        return if (item is VideoFile) {
            item.toString()
        } else null
    }

    override fun getImageUrl(index: Int, viewType: Int, width: Int): String? {
        val video = videos[index]
        // View type 0 uses the preview image closest to the width. Every other view type uses
        // the largest preview.
        return if (viewType == 0) {
            // For example, a width of 320 asks getImageSize for the preview that suits 320 pixels.
            video.image?.getImageSize(width)?.url
        } else {
            video.image?.images?.maxByOrNull { it.width }?.url
        }
    }

    override fun hashCode(): Int {
        // The hash mixes the base block content with the video list, matching what equals
        // compares.
        return Objects.hash(Block.contentHash(this), videos)
    }

    override fun equals(other: Any?): Boolean {
        return other is BlockVideos && Block.isSameContent(this, other) && videos == other.videos
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockVideos> {
            override fun createFromSerializer(s: Serializer): BlockVideos {
                return BlockVideos(s)
            }

            override fun newArray(size: Int): Array<BlockVideos?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val PARSER = object : JsonParser<BlockVideos> {
            override fun parse(json: JSONObject): BlockVideos {
                return BlockVideos(json)
            }
        }
    }
}
