package snapshot

import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerState
import com.vk.music.player.PlayerTrack

/**
 * The player at one moment, as the full player shows it: the current track, its state and whether a
 * next one follows; the controls also read the player's [playerState] and its queue, [tracks].
 */
data class PlayerSnapshot(
    val track: MusicTrack?,
    val playState: PlayState,
    val hasNext: Boolean,
    val playerState: PlayerState? = null,
    val tracks: List<PlayerTrack> = emptyList(),
) {
    val isPlaying: Boolean
        get() = playState == PlayState.PLAYING
}
