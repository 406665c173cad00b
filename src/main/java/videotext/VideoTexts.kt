package videotext

import android.content.Context
import android.text.format.DateUtils
import com.vk.dto.common.VideoFile
import com.vk.im.R

/** The texts a video's row shows: its duration badge and what a screen reader says of it. */
object VideoTexts {

    /** "LIVE" for a live stream (started or announced), else the duration as m:ss or h:mm:ss. */
    fun formatDuration(context: Context, video: VideoFile): String =
        if (video.isLive() || video.isUpcoming()) context.getString(R.string.video_live) else DateUtils.formatElapsedTime(video.duration.toLong())

    fun formatContentDescription(context: Context?, video: VideoFile): String =
        listOfNotNull(video.title, context?.let { formatDuration(it, video) }).joinToString(", ")

    /** The owner's name, or the upload date when the answer gave no owner. */
    fun formatSubtitle(context: Context, video: VideoFile): String =
        video.ownerName?.takeIf { it.isNotBlank() }
            ?: DateUtils.formatDateTime(context, video.date * 1000L, DateUtils.FORMAT_SHOW_DATE)
}
