package xsna

import android.view.View
import com.vk.media.player.video.VideoResizer

/** A card of the video feed, as the open and close transitions move it. */
interface FeedCard {
    val contentWidth: Int
    val contentHeight: Int
    val contentScaleType: VideoResizer.VideoFitType

    fun contentView(): View?

    fun setContentSize(width: Int, height: Int)
}
