package player

import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.common.MusicPlaybackLaunchContext

/** What to play: [track] out of [tracks] (of [playlist], when one), started from [context]. */
data class PlayRequest(
    val playlist: Playlist?,
    val track: MusicTrack,
    val tracks: List<MusicTrack>,
    val context: MusicPlaybackLaunchContext,
    val shuffle: Boolean = false,
    val startPositionMs: Int = 0,
    val ref: String? = null,
)
