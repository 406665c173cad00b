package xsna

import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.PlayerModel
import com.vk.music.player.PlayerState
import com.vk.music.player.PlayerTrack
import snapshot.PlayerSnapshot

/** Reads the player's current state as a snapshot, with the app player's state and queue. */
class PlayerDataProvider(private val model: PlayerModel) {
    fun snapshot(): PlayerSnapshot {
        val exo = model as? ExoPlayerModel
        return PlayerSnapshot(
            model.currentTrack,
            model.playState,
            model.hasNext(),
            exo?.let { PlayerState.of(it) },
            exo?.state?.trackList.orEmpty().map { PlayerTrack(it) },
        )
    }
}
