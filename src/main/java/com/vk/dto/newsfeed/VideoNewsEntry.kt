/*
 * Copies the video's like, repost and comment fields at construction into vars that can then
 * change apart from the video; serializeTo writes the video, then these four values in that order.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.NewsEntry

/** A feed entry of a video (type 2), keyed "ownerId_videoId", with the viewer's like and repost state. */
class VideoNewsEntry(val video: VideoFile) : NewsEntry() {
    var isLiked: Boolean = video.isLiked
    var isReposted: Boolean = video.isReposted
    var repostsCount: Int = video.repostsCount
    var commentsCount: Int = video.commentsCount

    override val type: Int
        get() = TYPE

    /**
     * Example: a video with ownerId -5 and videoId 7 gives "-5_7".
     */
    override val postKey: String
        get() = video.ownerId.toString() + "_" + video.videoId

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(video)
        s.writeBoolean(isLiked)
        s.writeBoolean(isReposted)
        s.writeInt(repostsCount)
        s.writeInt(commentsCount)
    }

    companion object {
        const val TYPE = 2
    }
}
