/*
 * Ignores the ad state it receives and returns the VideoWithSource captured at construction.
 */
package com.vk.libvideo.autoplay

import com.vk.libvideo.ad.AdState

private class ReturnVideoWithSource(
    private val videoFileWithSource: VideoAutoPlay.VideoWithSource
) : (AdState) -> VideoAutoPlay.VideoWithSource {
    override fun invoke(ad: AdState): VideoAutoPlay.VideoWithSource = videoFileWithSource
}
