package xsna

import com.vk.libvideo.autoplay.VideoAutoPlay

/** A video of the feed with its player. */
class VideoFeedItem(private val autoPlay: VideoAutoPlay) {
    fun autoPlay(): VideoAutoPlay = autoPlay
}
