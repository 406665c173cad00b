/*
 * Each invocation posts a VideoReportEvent for the given video on VideoEventBus. Nothing is
 * returned to the caller.
 */
package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile
import com.vk.libvideo.events.VideoEventBus as EventBus
import com.vk.libvideo.events.VideoReportEvent

private object ReportVideoAction : (VideoFile) -> Unit {
    private fun report(videoFile: VideoFile) {
        EventBus.post(VideoReportEvent(videoFile))
    }

    override fun invoke(videoFile: VideoFile) {
        report(videoFile)
    }
}
