package xsna

import com.vk.music.player.PlayerModel
import snapshot.PlayerSnapshot

/** Reads the player's current state as a snapshot. */
class PlayerDataProvider(private val model: PlayerModel) {
    fun snapshot(): PlayerSnapshot = PlayerSnapshot(model.currentTrack, model.playState, model.hasNext())
}
