package shared

import one.video.player.OneVideoPlayer

/**
 * The player the picture-in-picture actions work on; the latest bound one.
 */
class PlayerStateHolder {
    private var player: OneVideoPlayer? = null

    fun bind(player: OneVideoPlayer) {
        this.player = player
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }
}
