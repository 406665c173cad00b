package xsna

import com.vk.reefton.dto.ReefContentQuality
import com.vk.reefton.dto.ReefContentType

/** The content a player plays, as a snapshot records it. */
data class ReefContentState(
    val contentType: ReefContentType,
    val contentId: String?,
    val host: String?,
    val duration: Long?,
    val height: Int?,
    val quality: ReefContentQuality,
    val pauseTimestamp: Long?
)
