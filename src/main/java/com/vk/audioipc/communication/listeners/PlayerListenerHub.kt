/*
 * Keeps the service's foreground state and notification in step with the player's play state, and
 * stops a restricted track as soon as it plays. start registers the hub as a player listener. stop
 * unregisters it and forgets the last play state, so the first change after a restart always
 * updates the notification.
 */
package com.vk.audioipc.communication.listeners

import android.app.Service
import com.vk.audioipc.communication.ForegroundController
import com.vk.audioipc.communication.di.ServiceLocator
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.PlayerListener
import com.vk.audioipc.core.PlayerState
import com.vk.audioipc.core.exception.TrackRestrictedException
import com.vk.music.player.PlayState
import com.vk.music.restriction.checker.RestrictionChecker

/**
 * Follows the player while started: a restricted track is stopped with a
 * [TrackRestrictedException]; playing puts the service in the foreground with the player's
 * notification, a pause leaves the notification, a stop takes it away.
 */
class PlayerListenerHub(
    private val service: Service,
    private val player: Player,
    private val foregroundController: ForegroundController,
    private val restrictionChecker: RestrictionChecker,
) : PlayerListener {
    private var lastPlayState: PlayState? = null

    fun start() {
        player.addListener(this)
    }

    fun stop() {
        player.removeListener(this)
        lastPlayState = null
    }

    override fun onStateChanged(player: Player, state: PlayerState) {
        val track = state.currentTrack
        // The check runs on every PLAYING state, before the duplicate-state filter below, so a
        // restricted track is caught even when the state was already PLAYING.
        if (state.playState == PlayState.PLAYING && track != null && restrictionChecker.isRestricted(track)) {
            player.stop()
            player.dispatchError(TrackRestrictedException(track))
            return
        }
        // Only a change of play state touches the notification; a seek or volume change while
        // PLAYING returns here.
        if (state.playState == lastPlayState) return
        lastPlayState = state.playState
        val notifications = ServiceLocator.services.getNotificationHelper()
        when (state.playState) {
            PlayState.PLAYING -> foregroundController.startForegroundNotification(notifications.build(service, state))
            PlayState.PAUSED -> foregroundController.stopForegroundNotification(false, notifications.build(service, state))
            else -> foregroundController.stopForegroundNotification(true, null)
        }
    }
}
