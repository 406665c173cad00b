/*
 * Exposes VideoAutoPlay.createVideoSource as a no-argument function. Each invoke calls it again
 * and returns its Result unchanged.
 */
package com.vk.libvideo.autoplay

private class CreateVideoSourceRef(
    private val receiver: VideoAutoPlay,
) : () -> Result<VideoAutoPlay.VideoWithSource?> {
    private fun createVideoSourceValue(): Result<VideoAutoPlay.VideoWithSource?> =
        receiver.createVideoSource()

    override fun invoke(): Result<VideoAutoPlay.VideoWithSource?> =
        createVideoSourceValue()
}
