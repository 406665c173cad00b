/*
 * Inflates the mini audio player layout, caches its subviews and forwards clicks on play/pause, on
 * forward and on the whole view to an optional PlayerActions listener. Callers set the texts and
 * the state. setState also makes the view visible and swaps the icon: it shows pause while playing
 * and play while paused.
 */
package com.vk.im.ui.components.audio_player.vc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.onClick
import com.vk.extensions.show
import com.vk.im.ui.R

class AudioPlayerVc(inflater: LayoutInflater, parent: ViewGroup) {

    enum class State {
        IS_PLAYING, ON_PAUSE
    }

    /**
     * The layout is inflated with attachToRoot false, so the caller must add view to a parent
     * itself.
     */
    val view: View = inflater.inflate(R.layout.vkim_audio_player, parent, false)!!

    private val playPauseView = view.findViewById<ImageView>(R.id.vkim_play_pause)
    private val forwardView = view.findViewById<ImageView>(R.id.vkim_forward)
    private val songTitleTextView = view.findViewById<TextView>(R.id.vkim_title)
    private val artistTextView = view.findViewById<TextView>(R.id.vkim_artist)
    private val albumThumbView = view.findViewById<ImageView>(R.id.vkim_album_thumb)

    /**
     * While this is null, clicks do nothing. Each click lambda reads it at click time, so it can
     * be assigned or replaced at any point.
     */
    var listener: PlayerActions? = null

    fun setArtistName(name: String) {
        artistTextView.text = name
    }

    fun setSongTitle(title: String) {
        songTitleTextView.text = title
    }

    fun show() {
        view.show()
    }

    fun hide() {
        view.hide()
    }

    fun setState(state: State) {
        when (state) {
            State.IS_PLAYING -> {
                view.show()
                playPauseView.setImageResource(R.drawable.ic_pause_28)
            }
            State.ON_PAUSE -> {
                view.show()
                playPauseView.setImageResource(R.drawable.ic_play_28)
            }
        }
    }

    /**
     * This block runs after the property initializers above it, so the subviews have already been
     * found when the listeners are attached.
     */
    init {
        playPauseView.setOnClickListener {
            listener?.onPlayPauseClicked()
        }
        forwardView.setOnClickListener {
            listener?.onForwardClicked()
        }
        view.onClick {
            listener?.onPlayerClicked()
        }
    }
}
