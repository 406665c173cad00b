package common

import com.vk.dto.common.VideoFile

/**
 * An item that holds a video to play in its place, or null where it has none.
 */
interface VideoFileHolder {
    fun getVideoFile(): VideoFile?
}
