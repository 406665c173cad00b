package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile
import xsna.AdSource

private class OnSuccessAdapter(
    private val onSuccess: (VideoFile, AdSource?) -> Unit
) : (VideoAutoPlay.VideoWithSource) -> Unit {
    /**
     * Splits the pair into two arguments. A null source is passed on as is.
     */
    private fun notifySuccess(videoWithSource: VideoAutoPlay.VideoWithSource) =
        onSuccess(videoWithSource.video, videoWithSource.source)

    override fun invoke(videoWithSource: VideoAutoPlay.VideoWithSource) = notifySuccess(videoWithSource)
}
