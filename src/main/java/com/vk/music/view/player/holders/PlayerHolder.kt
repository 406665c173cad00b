package com.vk.music.view.player.holders

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.music.ui.R
import snapshot.PlayerSnapshot
import xsna.BigPlayerPresenter

/**
 * The full player's view: its controls ([MusicBigPlayerControlsHolder], made by [controlsOf] in the
 * controls container) show the player's snapshots and drive the player; [presenter] pushes the
 * snapshots after each change.
 */
class PlayerHolder(
    container: ViewGroup?,
    private val presenter: BigPlayerPresenter,
    controlsOf: (ViewGroup) -> MusicBigPlayerControlsHolder,
) {
    val containerView: ViewGroup = LayoutInflater.from(container!!.context).inflate(R.layout.music_big_player, container, false) as ViewGroup
    private val controls = controlsOf(containerView)
    private var resumed = false

    init {
        containerView.addView(controls.itemView)
        presenter.attach()
    }

    fun bind(snapshot: PlayerSnapshot, position: Int) {
        controls.bindSnapshot(snapshot)
    }

    fun onScreenEvent() {
        if (resumed) presenter.refresh()
    }

    fun onResume() {
        resumed = true
        controls.onShow()
        presenter.refresh()
    }

    fun onPause() {
        resumed = false
        controls.onHide()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        controls.onConfigurationChanged(newConfig)
    }

    fun onDestroy() {
        controls.onDestroy()
        presenter.onClose()
    }
}
