package com.vk.wearable.core

import com.vk.audioipc.core.ModelPlayer
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.PlayerListener
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import io.reactivex.rxjava3.core.Observable
import xsna.ClientEvent
import xsna.WearableSession

/** The player's news for the watch: its play state, track, position (a part of the track) and volume. */
data class PlayerNews(val playState: PlayState, val track: MusicTrack?, val position: Float, val volume: Float) : ClientEvent

/**
 * The app's music player as the watch controls it: the watch's commands go to the player, and each
 * change of the player is its news. The watch's volume goes from 0 to 100.
 */
class MusicWearableSession(
    private val player: Player = ModelPlayer(MusicServiceLocator.exoPlayerModel()),
) : WearableSession {

    override fun observeMusicEvents(): Observable<ClientEvent> = Observable.create { emitter ->
        val listener = PlayerListener { _, state ->
            emitter.onNext(PlayerNews(state.playState, state.currentTrack, state.playingPosition, state.volume))
        }
        player.addListener(listener)
        emitter.setCancellable { player.removeListener(listener) }
    }

    override fun next() = player.next()

    override fun previous() = player.previous()

    override fun seekTo(positionMs: Long) = player.seekTo(positionMs.toInt())

    override fun setVolume(volume: Int) = player.setVolume(volume.coerceIn(0, 100) / 100f)

    override fun stop() = player.stop()

    override fun pause() = player.pause()

    override fun play() = player.resume()
}
