package player

import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayerModel
import com.vk.music.player.TrackPlayInfo

/**
 * A screen's player: plays through the app's [model] and tells its listeners the state after each
 * request. [release] drops the listeners with the screen.
 */
class PlayerController(private val model: PlayerModel) {
    private val listeners = ArrayList<PlayerModel.Listener>()

    fun addListener(listener: PlayerModel.Listener, notifyNow: Boolean) {
        if (listener !in listeners) listeners.add(listener)
        if (notifyNow) listener.onStateChanged(model.playState, playInfo())
    }

    fun removeListener(listener: PlayerModel.Listener) {
        listeners.remove(listener)
    }

    fun isCurrent(track: MusicTrack): Boolean = model.currentTrack?.getTrackKey() == track.getTrackKey()

    fun isPlaying(track: MusicTrack): Boolean = isCurrent(track) && model.isPlaying

    /** Plays the request's track, or pauses and resumes it when it is the current one. */
    fun play(request: PlayRequest) {
        if (isCurrent(request.track)) {
            model.togglePlayPause()
        } else {
            model.play(request.track, request.tracks, request.context)
            if (request.startPositionMs > 0) model.rewind(request.startPositionMs)
        }
        val state = model.playState
        listeners.toList().forEach { it.onStateChanged(state, playInfo()) }
    }

    fun release() {
        listeners.clear()
    }

    private fun playInfo(): TrackPlayInfo = TrackPlayInfo(model.currentTrack, 0)

    /** Hands out the screens' players, all on one model. */
    class Factory(private val model: () -> PlayerModel) {
        fun create(): PlayerController = PlayerController(model())
    }
}
