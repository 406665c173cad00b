/*
 * Links a video page of a live cover to its autoplay handle. The view shows a still frame, and
 * progress is read from the player's position and duration. Playback starts, prepares and pauses
 * through that same handle. With no handle, every call does nothing and progress stays 0.
 */
package com.vk.profile.data.cover.model

import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.load
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.profile.community.impl.livecover.LiveCoverType
import com.vk.profile.ui.cover.CoverViewItem

/** A video of a live cover: its first frame, played through its autoplay [info] while the cover is current. */
class VideoCover(entry: StoryEntry, model: CommunityCoverModel, private val info: VideoAutoPlay?) :
    CommunityCoverModel.Cover(entry, model) {
    override val liveType: LiveCoverType = LiveCoverType.VIDEO

    override fun progress(): Float {
        val duration = info?.getDuration() ?: 0L
        val position = info?.getPosition() ?: 0L
        // Position 2500 and duration 5 give 2500 / 1000 / 5 = 0.5. A zero on either side gives 0,
        // and the result is capped at 1.
        return if (duration > 0 && position > 0) (position / 1000f / duration).coerceAtMost(1f) else 0f
    }

    override fun bind(view: CoverViewItem) {
        view.imageView.load(entry.video?.firstFrameUrl() ?: entry.video?.getUrlBigThumb())
    }

    override fun setPlaying(play: Boolean) {
        // Nothing plays unless the model allows both autoplay and video; the play flag itself is
        // not used here.
        if (!model.isAutoplayAllowed || !model.allowsVideo) return
        info?.play()
    }

    override fun prepare() {
        info?.prepare()
    }

    override fun stopPlayback() {
        info?.pause()
    }
}
