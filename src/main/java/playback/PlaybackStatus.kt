package playback

import musicplayer.MusicPlayer
import trackmenu.PlaybackListener

/** What a track's menu tells of the playback: whether it plays, and how it repeats. */
class PlaybackStatus(private val player: MusicPlayer, val listener: PlaybackListener) {
    fun isPlaying(): Boolean = player.isPlaying()

    fun loopMode() = player.getLoopMode()
}
