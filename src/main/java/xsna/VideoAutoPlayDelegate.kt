package xsna

import com.vk.dto.common.VideoFile
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.ui.VideoOverlayView
import com.syvitix.android.media.VideoAutoPlayer
import com.syvitix.android.media.VideoAutoPlayerFactory

/**
 * Ties a preview (its image rounded by [cornerRadius] px, and its overlay) to the player of the
 * video bound to it, which a list's autoplay starts in place; a restricted video has none.
 */
class VideoAutoPlayDelegate(private val preview: VKImageView, private val overlay: VideoOverlayView, cornerRadius: Float) {

    var autoPlay: VideoAutoPlayer? = null
        private set

    init {
        preview.setCornerRadius(cornerRadius.toInt())
    }

    fun bind(video: VideoFile) {
        autoPlay = if (video.isRestricted()) null else VideoAutoPlayerFactory.getInstance().getAutoPlayer(video)
    }
}
