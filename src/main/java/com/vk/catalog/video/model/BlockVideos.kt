package com.vk.catalog.video.model

import com.vk.catalog.core.model.BlockLayout
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONObject
import java.util.Collections

/**
 * Top-level block owns the full video list and gets one child block per video, each holding just
 * that video.
 */
class BlockVideos : BlockLayout {
    val videos: MutableList<VideoFile>

    constructor(s: Serializer) : super(s) {
        videos = s.readArrayList<VideoFile>(VideoFile::class.java.classLoader)!!
        addBlocks(videos)
    }

    constructor(json: JSONObject) : super(json) {
        videos = JsonDeserializer.parseList(json, "videos", VideoFile.PARSER) ?: arrayListOf()
        addBlocks(videos)
    }

    /**
     * Returns the live mutable list, so callers that change it also change what getSize and
     * getCount report.
     */
    override fun getItems() = videos

    /**
     * Children are added for the appended items only, so earlier children stay in place and keep
     * matching video order.
     */
    override fun appendItems(items: List<*>) {
        videos.addAll(items as List<VideoFile>)
        addBlocks(items)
    }

    override fun getSize() = videos.size

    override fun setItems(items: List<*>) {
        videos.clear()
        children.clear()
        appendItems(items)
    }

    fun addBlocks(items: List<*>) {
        items.map { children.add(BlockVideos(this, it as VideoFile)) }
    }

    /**
     * Images per video come from the first video only, so every video is treated as having that
     * many; an empty list gives 0.
     */
    override fun getItemCount() = videos.firstOrNull()?.getImageCount() ?: 0

    override fun getCount() = videos.size * itemCount

    /**
     * With 4 per video, position 9 means video 2, image 1; a count of 0 makes the division throw.
     */
    override fun getImageUrl(position: Int, desiredSize: Int): String {
        // position is split into the video index and the image index inside that video
        val innerCount = itemCount
        val video = videos[position / innerCount]
        return video.getImageUrl(position % innerCount, desiredSize)
    }

    override fun writeToParcel(s: Serializer) {
        super.writeToParcel(s)
        s.writeList(videos)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<BlockVideos> = object : Serializer.Creator<BlockVideos> {
            override fun create(s: Serializer): BlockVideos {
                return BlockVideos(s)
            }

            override fun newArray(size: Int): Array<BlockVideos?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * A child holds a fixed-size singleton list, so appendItems or setItems on a child would
     * throw.
     */
    private constructor(parent: BlockVideos, videoFile: VideoFile) : super(parent) {
        videos = Collections.singletonList(videoFile)
    }
}
