/*
 * Adapts a two-argument success callback so it can take a single VideoWithSource. The video and
 * the possibly null ad source are passed to it separately.
 */
package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile
import com.vk.libvideo.ad.AdsDataProvider as AdSource

private class OnSuccessAdapter(
    private val onSuccess: (VideoFile, AdSource?) -> Unit
) : (VideoAutoPlay.VideoWithSource) -> Unit {
    private fun notifySuccess(videoWithSource: VideoAutoPlay.VideoWithSource) =
        onSuccess(videoWithSource.video, videoWithSource.source)

    override fun invoke(videoWithSource: VideoAutoPlay.VideoWithSource) = notifySuccess(videoWithSource)
}
