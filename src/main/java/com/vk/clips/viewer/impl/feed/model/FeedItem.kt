package com.vk.clips.viewer.impl.feed.model

import com.vk.dto.common.VideoFile
import shared.ListItem

/**
 * A row of the clips feed as its tabs' bottom bar reads it: an item that plays ([AutoPlay]), a
 * clip, a live or a music template, each with its video.
 */
sealed class FeedItem : ListItem {

    /** An item that plays its [video] in the feed. */
    sealed class AutoPlay(val video: VideoFile) : FeedItem()

    /** A clip. */
    class ClipItem(video: VideoFile) : AutoPlay(video)

    /** A live broadcast. */
    class LiveItem(video: VideoFile) : AutoPlay(video)

    /** A clip offered as a music template to record one's own on. */
    class MusicTemplateItem(video: VideoFile) : AutoPlay(video)
}
