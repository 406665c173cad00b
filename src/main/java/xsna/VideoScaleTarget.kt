package xsna

import com.vk.media.player.video.VideoResizer

/** A view that shows the video (or its cover) and fits it to itself by a scale type. */
interface VideoScaleTarget {
    val contentScaleType: VideoResizer.VideoFitType

    fun setContentScaleType(type: VideoResizer.VideoFitType)
}
