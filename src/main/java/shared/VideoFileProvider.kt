package shared

import com.vk.dto.common.VideoFile

/**
 * A block that names the video to play in its place, or null where it has none.
 */
interface VideoFileProvider {
    fun getVideoFile(): VideoFile?
}
