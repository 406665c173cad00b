package playback

import musicplayer.MusicPlayer
import trackmenu.PlaybackListener

/** What a track's menu tells of the playback: whether it plays. */
class PlaybackStatus(private val player: MusicPlayer, val listener: PlaybackListener) {
    fun isPlaying(): Boolean = player.isPlaying()
}
