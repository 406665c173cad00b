/*
 * Carries one video in a block and through the Serializer: serializeTo writes the base fields and
 * then the video, and the reading constructor reads them back in that order.
 */
package com.vk.catalog2.core.blocks

import com.vk.dto.common.VideoFile
import com.vk.core.serialize.Serializer
import java.util.Objects

/** A block about one video of the catalog. */
class UIBlockVideo : UIBlock {
    val video: VideoFile

    constructor(params: UIBlockParams, video: VideoFile) : super(params) {
        this.video = video
    }

    constructor(s: Serializer) : super(s) {
        // The !! makes a stream that holds no video throw here.
        video = s.readParcelable<VideoFile>(VideoFile::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeParcelable(video)
    }

    /**
     * The copy gets fresh base fields from toBuilder but the same video object.
     */
    override fun copy(): UIBlock = UIBlockVideo(toBuilder(), video)

    /**
     * Joins the block id, the video's owner and the video id with underscores, so one video under
     * two block ids gets two keys.
     */
    override val stableKey: String
        get() = blockId + "_" + video.ownerId.toString() + "_" + video.videoId

    override fun equals(other: Any?): Boolean = other is UIBlockVideo && UIBlock.areContentEqual(this, other) && video == other.video

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), video)

    override fun toString(): String = "VIDEO[" + viewType + "]: " + video.title

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockVideo> {
            override fun createFromSerializer(s: Serializer): UIBlockVideo = UIBlockVideo(s)

            override fun newArray(size: Int): Array<UIBlockVideo?> = arrayOfNulls(size)
        }
    }
}
