package com.vk.libvideo.dialogs

import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.media.player.video.VideoResizer
import xsna.AnimationSource

/**
 * The video the feed opens with, as its card transitions need it: its file and cover, where it
 * stands and how the source cell shows it; the source cell is hidden while the feed is open.
 */
class FeedOpenPresenter(private val source: AnimationSource, private val autoPlay: () -> VideoAutoPlay?) {
    val contentScaleType: VideoResizer.VideoFitType
        get() = source.getContentScaleType()

    fun prepareForOpen() {
        source.onHideSource()
    }

    fun videoUrl(): String? = autoPlay()?.videoFile?.let {
        listOf(it.urlLevel2, it.urlLevel3, it.urlLevel4, it.urlLevel5, it.urlLevel6, it.urlLevel7, it.urlLevel8).firstOrNull { url -> !url.isNullOrEmpty() }
    }

    fun previewUrl(): String? = autoPlay()?.videoFile?.getUrlBigThumb()

    fun progress(): Long = maxOf(autoPlay()?.getPosition() ?: 0L, 0L)

    fun isPlaybackStarted(): Boolean = autoPlay()?.let { it.isPlaying() || it.isPrepared() } == true

    fun pauseVideo() {
        autoPlay()?.pause()
    }

    fun onDismissed() {
        source.setSourceVisible(true)
        source.onReturnAnimationEnd()
    }

    fun releaseVideo() {
        source.setSourceVisible(false)
    }
}
