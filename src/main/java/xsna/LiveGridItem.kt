package xsna

import com.vk.dto.common.VideoFile

/** A cell of the lives grid: a live stream's video. */
class LiveGridItem(private val clip: VideoFile) {
    fun clip(): VideoFile = clip
}
