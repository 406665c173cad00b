package playback

import com.vk.dto.music.MusicTrack

/**
 * The player as the mini bar drives it, over the app's built player.
 */
class PlayerModel(private val player: com.vk.music.player.PlayerModel) {
    fun isPlaying(): Boolean = player.isPlaying
    fun track(): MusicTrack? = player.currentTrack
    fun hasNext(): Boolean = player.hasNext()
    fun togglePlayback() = player.togglePlayPause()
    fun next() = player.skipToNext()
    fun seekForward() = player.seekForward()
    fun stop() = player.stop()
}
