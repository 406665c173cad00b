package snapshot

import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState

/** The player at one moment, as the full player shows it: the current track, its state and whether a next one follows. */
data class PlayerSnapshot(val track: MusicTrack?, val playState: PlayState, val hasNext: Boolean) {
    val isPlaying: Boolean
        get() = playState == PlayState.PLAYING
}
