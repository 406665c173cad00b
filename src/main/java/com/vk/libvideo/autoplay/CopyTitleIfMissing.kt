/*
 * Fills a null or empty ad title from videoFile's title, then returns the same ad object.
 */
package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile

private class CopyTitleIfMissing(
    private val videoFile: VideoFile,
) : (VideoFile) -> VideoFile {
    override fun invoke(ad: VideoFile): VideoFile {
        if (ad.title.isNullOrEmpty()) {
            ad.title = videoFile.title
        }
        return ad
    }
}
