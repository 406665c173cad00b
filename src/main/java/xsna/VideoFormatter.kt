package xsna

import com.vk.dto.common.VideoFile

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
}
