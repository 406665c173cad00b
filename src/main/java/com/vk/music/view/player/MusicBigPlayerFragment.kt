/*
 * Builds the full-screen music player by wrapping a presenter, assembled from the shared music
 * component services, in a PlayerHolder created in onCreateView. Each state emitted by the
 * fragment's own PlayerStateSource is bound into that holder. Screen events, configuration
 * changes, pause, resume and destroy are forwarded to the holder. Because the holder exists only
 * once the view is created, every forward goes through a null-safe call.
 */
package com.vk.music.view.player

import actions.TrackActions
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vk.core.apps.AppsProvider
import com.vk.core.apps.BuildInfo
import com.vk.core.fragments.FragmentImpl
import com.vk.music.player.domain.PlayerStateSource
import com.vk.music.restriction.MusicRestrictionPopupDisplayer
import com.vk.music.common.MusicServiceLocator
import com.vk.music.view.player.holders.MusicBigPlayerControlsHolder
import com.vk.music.view.player.holders.PlayerHolder
import musicbridge.AuthRouter
import musicbridge.UiReporter
import musicplayer.MusicPlayer

import xsna.ActionHandler
import xsna.BigPlayerPresenter
import xsna.MusicComponent
import player.PlayerController
import xsna.QueueController
import xsna.ScreenEventListener
import xsna.SubscriptionContainer
import xsna.TrackHelper

class MusicBigPlayerFragment : FragmentImpl(), ScreenEventListener {
    private var holder: PlayerHolder? = null
    private val dataProvider = MusicComponent.Default.dataComponent().dataProvider()
    private val queueController: QueueController = MusicComponent.Default.queueController()
    private val playerController: PlayerController = MusicComponent.Default.playerController()
    private val trackHelper: TrackHelper = MusicComponent.Default.trackComponent().trackHelper()
    private val restrictionDisplayer: MusicRestrictionPopupDisplayer = MusicComponent.Default.restrictionPopupDisplayer()
    private val subscriptions = SubscriptionContainer()
    private val actionHandler = ActionHandler()
    private val playerStateSource = PlayerStateSource()
    private val musicPlayer = MusicPlayer()
    /**
     * Built when the fragment is constructed, sharing the same state source, subscription
     * container and action handler as the fragment. The final flag is true for debug or internal
     * builds.
     */
    private val presenter = BigPlayerPresenter(
        playerStateSource,
        queueController,
        dataProvider,
        trackHelper,
        playerController,
        restrictionDisplayer,
        AppsProvider.current(),
        subscriptions,
        actionHandler,
        null,
        BuildInfo.isDebugBuild() || BuildInfo.isInternalBuild(),
    )

    /**
     * Does nothing until onCreateView has stored a holder.
     */
    override fun onScreenEvent() {
        holder?.onScreenEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The factory builds the controls holder for a given parent. The queue lambda reads
        // musicPlayer.queue each time it runs instead of capturing a snapshot.
        val holder = PlayerHolder(container, presenter) { parent ->
            MusicBigPlayerControlsHolder(
                parent, TrackActions(MusicServiceLocator.Restrictions.module.restrictionChecker()), musicPlayer, AuthRouter(),
                { musicPlayer.queue }, restrictionDisplayer, null, UiReporter(), false, null,
            )
        }
        this.holder = holder
        // Every state emitted from here on is bound to this holder, with -1 as the second
        // argument.
        playerStateSource.observe {
            holder.bind(it, -1)
        }
        return holder.containerView
    }

    override fun onDestroy() {
        // The holder is torn down before the base fragment finishes its own destruction.
        holder?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears subscriptions once the view is gone, while the holder reference stays until
        // onDestroy.
        subscriptions.clear()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        holder?.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        holder?.onPause()
    }

    override fun onResume() {
        super.onResume()
        holder?.onResume()
    }

    companion object
}
