/*
 * Wraps a VideoFeedDialog as a no-argument function that returns its getAutoPlay() result, which
 * may be null.
 */
package com.vk.libvideo.dialogs

import com.vk.libvideo.autoplay.VideoAutoPlay

class AutoPlayProvider(private val feed: VideoFeedDialog) : () -> VideoAutoPlay? {
    override fun invoke(): VideoAutoPlay? {
        return feed.getAutoPlay()
    }
}
