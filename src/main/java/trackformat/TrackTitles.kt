/*
 * Turns a music track into display text through TrackFormatter: formatTitle applies the given
 * colour attribute, while formatSubtitle returns the track's formatted text without a colour.
 */
package trackformat

import android.content.Context
import androidx.annotation.AttrRes
import com.vk.dto.music.MusicTrack
import com.vk.music.ui.common.formatting.TrackFormatter

object TrackTitles {
    fun formatTitle(context: Context, track: MusicTrack, @AttrRes subtitleColorAttr: Int): CharSequence =
        TrackFormatter.formatWithColor(context, track, subtitleColorAttr)

    @Suppress("UNUSED_PARAMETER")
    fun formatSubtitle(track: MusicTrack, textSize: Float): CharSequence = TrackFormatter.format(track)
}
