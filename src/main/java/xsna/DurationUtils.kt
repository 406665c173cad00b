package xsna

import android.content.Context
import com.vk.im.R

/** Lengths of audio as a list shows and a screen reader speaks them. */
object DurationUtils {
    /** "m:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatSeconds(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) {
            String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        } else {
            String.format("%d:%02d", s / 60, s % 60)
        }
    }

    /**
     * The length of [durationMs] in words: its hours and minutes when [withHours], else its whole
     * minutes; under a minute, its seconds.
     */
    @JvmStatic
    fun describe(context: Context, durationMs: Long, withHours: Boolean): CharSequence {
        val res = context.resources
        val seconds = (durationMs / 1000).coerceAtLeast(0)
        if (seconds < 60) {
            return res.getQuantityString(R.plurals.music_duration_seconds, seconds.toInt(), seconds)
        }
        val minutes = seconds / 60
        if (!withHours || minutes < 60) {
            return res.getQuantityString(R.plurals.music_duration_minutes, minutes.toInt(), minutes)
        }
        val hours = res.getQuantityString(R.plurals.music_duration_hours, (minutes / 60).toInt(), minutes / 60)
        val rest = minutes % 60
        return if (rest == 0L) hours else hours + " " + res.getQuantityString(R.plurals.music_duration_minutes, rest.toInt(), rest)
    }
}
