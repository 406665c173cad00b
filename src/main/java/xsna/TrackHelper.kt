package xsna

import com.vk.dto.music.MusicTrack
import com.vk.music.ui.common.formatting.TrackFormatter

/** The texts a track is shown with. */
class TrackHelper {
    fun title(track: MusicTrack): String = track.title.orEmpty()

    fun artist(track: MusicTrack): CharSequence = TrackFormatter.format(track)
}
