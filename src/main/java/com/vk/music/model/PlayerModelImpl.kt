/*
 * Wraps the process player model from MusicServiceLocator, forwarding its calls by delegation, and
 * adds a listener list fed by a single AudioFacade listener. That listener is registered when the
 * first screen listener arrives and removed when the last leaves or on release.
 */
package com.vk.music.model

import com.syvitix.android.audio.AudioFacade
import com.syvitix.android.audio.player.PlayerListener
import com.syvitix.android.audio.player.PlayerParams
import com.syvitix.android.audio.player.PlayerState
import com.syvitix.android.audio.player.PlayerTrack
import com.syvitix.android.audio.player.TrackInfo
import com.vk.music.common.MusicServiceLocator

/** The app's player model, whose changes (as [AudioFacade] tells them) reach the listeners. */
class PlayerModelImpl private constructor(player: com.vk.music.player.PlayerModel) :
    PlayerModel, com.vk.music.player.PlayerModel by player {

    constructor() : this(MusicServiceLocator.playerModel())

    private val listeners = ArrayList<PlayerModel.Listener>()

    private val playerListener = object : PlayerListener {
        // Only state and track-list changes reach listeners; track, progress, buffering and params
        // changes are dropped.
        override fun onStateChanged(state: PlayerState?, info: TrackInfo?) = notifyChanged()
        override fun onTrackChanged(track: PlayerTrack?) {}
        override fun onTrackListChanged(list: List<PlayerTrack>?) = notifyChanged()
        override fun onProgressChanged(info: TrackInfo?) {}
        override fun onBufferingChanged(info: TrackInfo?) {}
        override fun onParamsChanged(params: PlayerParams?) {}
    }

    override fun addListener(listener: PlayerModel.Listener) {
        // Checked before adding, so the facade listener is registered only for the first listener.
        if (listeners.isEmpty()) AudioFacade.addPlayerListener(playerListener, false)
        // Duplicates are ignored, so each listener hears one onChanged per change.
        if (listener !in listeners) listeners.add(listener)
    }

    override fun removeListener(listener: PlayerModel.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) AudioFacade.removePlayerListener(playerListener)
    }

    override fun release() {
        listeners.clear()
        AudioFacade.removePlayerListener(playerListener)
    }

    private fun notifyChanged() {
        // Iterates a copy, so a listener may remove itself inside onChanged.
        listeners.toList().forEach { it.onChanged() }
    }
}
