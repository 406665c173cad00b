package com.vk.music.view.player.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.music.ui.R
import snapshot.PlayerSnapshot
import xsna.BigPlayerPresenter

/**
 * The full player's view: the current track's title and artist, play or pause, previous and next,
 * bound from the player's snapshots; its buttons go to [presenter].
 */
class PlayerHolder(container: ViewGroup?, private val presenter: BigPlayerPresenter) {
    val containerView: View = LayoutInflater.from(container!!.context).inflate(R.layout.music_big_player, container, false)
    private val titleView: TextView = containerView.findViewById(R.id.title)
    private val artistView: TextView = containerView.findViewById(R.id.artist)
    private val playPauseButton: ImageView = containerView.findViewById(R.id.play_pause_button)
    private val nextButton: View = containerView.findViewById(R.id.next_button)
    private var resumed = false

    init {
        playPauseButton.setOnClickListener { presenter.onPlayPause(it.context) }
        nextButton.setOnClickListener { presenter.onNext() }
        containerView.findViewById<View>(R.id.prev_button).setOnClickListener { presenter.onPrevious() }
        presenter.attach()
    }

    /** Shows [snapshot]; no track shows the empty player with its controls off. */
    fun bind(snapshot: PlayerSnapshot, position: Int) {
        val track = snapshot.track
        titleView.text = track?.let { presenter.title(it) } ?: containerView.context.getString(R.string.music_player_empty)
        artistView.text = track?.let { presenter.trackHelper.artist(it) }
        playPauseButton.setImageResource(if (snapshot.isPlaying) R.drawable.ic_pause_24 else R.drawable.ic_play_24)
        playPauseButton.contentDescription = containerView.context.getString(if (snapshot.isPlaying) R.string.music_talkback_pause else R.string.music_talkback_play)
        playPauseButton.isEnabled = track != null
        nextButton.isEnabled = snapshot.hasNext
    }

    fun onScreenEvent() {
        if (resumed) presenter.refresh()
    }

    fun onResume() {
        resumed = true
        presenter.refresh()
    }

    fun onPause() {
        resumed = false
    }

    fun onDestroy() {
        presenter.onClose()
    }
}
