package com.vk.catalog.video.model

import com.vk.catalog.core.model.BlockLayout
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.JsonModelParser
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
        videos = JsonModelParser.parseList(json, "videos", VideoFile.PARSER).toMutableList()
        addBlocks(videos)
    }

    /**
     * Returns the live mutable list, so callers that change it also change what getSize and
     * getCount report.
     */
    override val items get() = videos

    /**
     * Children are added for the appended items only, so earlier children stay in place and keep
     * matching video order.
     */
    override fun appendItems(items: List<*>) {
        videos.addAll(items as List<VideoFile>)
        addBlocks(items)
    }

    override val size get() = videos.size

    override fun setItems(items: List<*>) {
        videos.clear()
        children.clear()
        appendItems(items)
    }

    fun addBlocks(items: List<*>) {
        items.map { children.add(BlockVideos(this, it as VideoFile)) }
    }

    /**
     * A video shows one image, its preview, so a non-empty list gives 1 image per video and an
     * empty list gives 0.
     */
    override fun getSpanCount() = if (videos.isEmpty()) 0 else 1

    override val itemCount get() = videos.size * getSpanCount()

    /**
     * The preview url of the video at [position] in the size nearest [desiredSize]; null when it
     * has no preview. An empty block makes the division throw.
     */
    override fun getItemText(position: Int, desiredSize: Int): String? {
        // position is split into the video index and the image index inside that video
        val innerCount = getSpanCount()
        val video = videos[position / innerCount]
        return video.image?.getImageSize(desiredSize)?.url
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(videos)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<BlockVideos> = object : Serializer.Creator<BlockVideos> {
            override fun createFromSerializer(s: Serializer): BlockVideos {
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
