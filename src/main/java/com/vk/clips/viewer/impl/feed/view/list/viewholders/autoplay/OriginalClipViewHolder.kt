package com.vk.clips.viewer.impl.feed.view.list.viewholders.autoplay

import android.content.Context
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.OriginalNavigationType
import com.vk.dto.common.VideoFile
import xsna.ActionHandler
import xsna.ClipPageViewHolder
import xsna.ClipState
import xsna.Experiments
import xsna.FeedState
import xsna.Repository

/** An episode of an original series: its overlay names the series, and its button runs the feed's action (on to the next episode). */
class OriginalClipViewHolder(
    feedState: FeedState,
    context: Context,
    repository: Repository,
    private val actionHandler: ActionHandler,
    sourceId: Int,
    state: ClipState,
    experiments: Experiments,
) : ClipPageViewHolder<ClipFeedItem.OriginalItem>(context, state.lookupProvider) {
    override fun bindVideo(video: VideoFile) {
        overlay.bindOriginal(video, { actionHandler.onAction() }, OriginalNavigationType.ToNextEpisode)
    }
}
