package xsna

import com.vk.dto.common.VideoFile
import com.vk.libvideo.ui.VideoView

/**
 * Whether the video's player is busy with a menu or sheet over it: while busy the dialog keeps
 * its orientation, and the controls stay hidden until the menu closes.
 */
class VideoStateHelper(
    private var videoFile: VideoFile,
    private val ref: String?,
    private val callback: Callback,
    private val videoView: VideoView,
) {
    interface Callback {
        /** The player's state is kept before a menu pauses it, to restore it after. */
        fun rememberPlayingState()
    }

    private var busy = false

    fun isBusy(): Boolean = busy

    fun setVideoFile(videoFile: VideoFile) {
        this.videoFile = videoFile
    }

    fun getVideoFile(): VideoFile = videoFile

    fun onMenuShown() {
        busy = true
        callback.rememberPlayingState()
        videoView.hideControls()
    }

    fun onMenuClosed() {
        busy = false
        videoView.restoreControls()
    }
}
