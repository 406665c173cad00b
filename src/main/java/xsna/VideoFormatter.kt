package xsna

import com.vk.dto.common.VideoFile
import com.vk.im.R

/** A video's texts in lists: its title and its duration as m:ss or h:mm:ss. */
object VideoFormatter {

    @JvmStatic
    fun getTitle(video: VideoFile): CharSequence = TextFormatter.format(video.title.orEmpty())

    @JvmStatic
    fun formatDuration(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }

    @JvmStatic
    fun formatTitle(video: VideoFile): CharSequence = getTitle(video)

    /** The message of a playback error code (-1 not loaded, 4 removed, 6 restricted), 0 for codes without one. */
    @JvmStatic
    fun getErrorMessage(code: Int, live: Boolean): Int = when (code) {
        -1 -> R.string.video_err_network
        4 -> if (live) R.string.video_err_unknown else R.string.video_restricted
        6 -> R.string.video_err_restricted
        else -> 0
    }
}
