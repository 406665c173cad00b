/*
 * A compact music player bar that mirrors the shared PlayerModel in one of three modes: loading,
 * advertisement, or a track or podcast. Callers use show and hide for slide-in visibility, and
 * showLoading, showAdvertisement or showTrack (or updateMode to re-run the current mode) after
 * player changes. Each of these resets the controls first, then swaps button icons through
 * setPlayState and cross-fades views with fadeOut, whose end runnable sets visibility and restores
 * alpha. Clicks go back to the PlayerModel or open the full player.
 */
package com.vk.music.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.bridges.BridgeHub
import com.vk.core.extensions.ViewAnimations
import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.music.MusicTrack
import com.vk.extensions.gone
import androidx.core.view.isVisible
import com.vk.extensions.visible
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayerMode
import com.vk.music.player.PlayerModel
import com.vk.music.ui.R
import com.vk.music.ui.common.formatting.TrackFormatter

class ModernSmallPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, ThemeChangeListener {

    /**
     * inflate with this as root attaches the layout and returns the root, so itemView is this view
     * itself.
     */
    private val itemView: View = LayoutInflater.from(context).inflate(R.layout.music_modern_small_player, this)

    private val titleView: TextView = itemView.findViewById(R.id.tv_title)

    private val artistView: TextView = itemView.findViewById(R.id.tv_artist)

    private val explicitView: ImageView = itemView.findViewById(R.id.iv_explicit)

    private val loadingView: ProgressBar = itemView.findViewById(R.id.pb_loading)

    private val playPauseView: ImageView = itemView.findViewById(R.id.iv_play_pause)

    private val nextCloseView: ImageView = itemView.findViewById(R.id.iv_next_close)

    /**
     * Fetched once at construction; every state read and command in this view goes through it.
     */
    private val playerModel: PlayerModel = MusicServiceLocator.playerModel()

    /**
     * The five drawables stay null until onThemeChanged runs, which init does before any
     * setPlayState.
     */
    private var playDrawable: Drawable? = null

    private var pauseDrawable: Drawable? = null

    private var nextDrawable: Drawable? = null

    private var forward15Drawable: Drawable? = null

    private var cancelDrawable: Drawable? = null

    /**
     * The mode currently on screen; the show methods compare against it to skip repeating the same
     * fades.
     */
    private var playerMode: PlayerMode = PlayerMode.AUDIO

    /**
     * The last track whose text was faded in. It is cleared in loading and ad modes, so the next
     * showTrack always re-animates, and skipOrStop uses it to choose between seeking and skipping.
     */
    private var currentTrack: MusicTrack? = null

    /**
     * После затухания скрывает или показывает view, возвращает ей alpha и вызывает endAction.
     */
    private class AlphaEndRunnable internal constructor(private val view: View,
                                                        private val hideOnEnd: Boolean,
                                                        private val endAction: Runnable?) : Runnable {
        /**
         * Runs only after fadeOut's animation ends normally. Resetting alpha to 1 means a later
         * plain visible() shows the view fully opaque.
         */
        override fun run() {
            if (hideOnEnd) {
                view.gone()
            } else {
                view.visible()
            }
            view.alpha = 1f
            endAction?.run()

        }

    }

    /**
     * Forwards only start and end to the callback; pause, resume and cancel are ignored.
     */
    private class CallbackTransitionListener(private val callback: TransitionCallback? = null) : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition?) {
            callback?.onEnd()
        }

        override fun onTransitionResume(transition: Transition?) {
        }

        override fun onTransitionPause(transition: Transition?) {
        }

        override fun onTransitionCancel(transition: Transition?) {
        }

        override fun onTransitionStart(transition: Transition?) {
            callback?.onStart()
        }
    }

    /**
     * itemView is this view, so taps on the bar outside the two buttons reach onClick's fallback
     * branch.
     */
    init {
        playPauseView.setOnClickListener(this)
        nextCloseView.setOnClickListener(this)
        itemView.setOnClickListener(this)
        onThemeChanged()
    }

    /**
     * When the bar is already VISIBLE, this returns without running the callback.
     */
    fun show(animated: Boolean = true, callback: TransitionCallback? = null) {
        if (isVisible) {
            return
        }

        setVisibilityAnimated(true, animated, callback)
    }

    /**
     * A bar that is INVISIBLE or GONE is left as is, and the callback is not run.
     */
    fun hide(animated: Boolean = true, callback: TransitionCallback? = null) {
        if (!isVisible) {
            return
        }

        setVisibilityAnimated(false, animated, callback)
    }

    fun showLoading() {
        resetControls()
        if (playerMode == PlayerMode.LOADING) {
            return
        }

        // Clearing currentTrack makes the next showTrack fade in the title even for the same
        // track.
        playerMode = PlayerMode.LOADING
        currentTrack = null
        setPlayState(playerModel.isPlaying)
        setViewEnabled(nextCloseView, false)
        setViewEnabled(playPauseView, false)
        fadeOut(artistView)
        fadeOut(titleView)
        fadeOut(explicitView, 300, null, true)
        ViewAnimations.fadeIn(loadingView)
        // A GONE bar becomes INVISIBLE without animation, so it takes layout space but stays
        // unseen; a VISIBLE or INVISIBLE bar is unchanged.
        hideIfGone()
    }

    /**
     * Buttons and icons refresh on every call, before the mode check, so play or pause during an
     * ad updates them, while the text fade runs only when entering ad mode.
     */
    fun showAdvertisement() {
        resetControls()
        setPlayState(playerModel.isPlaying)
        // Playing dims the next icon to alpha 0.3 and disables it; paused shows the cancel icon,
        // enabled.
        setViewEnabled(nextCloseView, !playerModel.isPlaying)
        if (playerMode == PlayerMode.ADVERTISEMENT) {
            return
        }

        currentTrack = null
        playerMode = PlayerMode.ADVERTISEMENT
        fadeOut(artistView, 300, null, true)
        fadeOut(titleView, 300, Runnable {
                titleView.text = context.getString(R.string.audio_ad_title)
                ViewAnimations.fadeIn(titleView)
            }, false)
        fadeOut(explicitView, 300, null, true)
        hideIfGone()
    }

    fun showTrack() {
        resetControls()
        val track = playerModel.currentTrack
        if (track != null) {

            // The mode is set before setPlayState because updateNextButton reads it to pick the
            // podcast icon.
            playerMode = if (track.isPodcast) PlayerMode.PODCAST else PlayerMode.AUDIO
            setPlayState(playerModel.isPlaying)
            //То, что скип на подкасте перемотает вперед, мы узнаем внутри скип метода
            setViewEnabled(nextCloseView, !playerModel.isPlaying || !playerModel.hasNext() || track.isPodcast)
            // The same track, compared with equals, refreshes only the buttons; the text is not
            // faded again.
            if (track == currentTrack) {
                return
            }

            currentTrack = track
            fadeOut(titleView, 300, Runnable {
                    titleView.text = TrackFormatter.formatWithColor(context, track, R.attr.text_secondary)
                    ViewAnimations.fadeIn(titleView)
                }, false)
            fadeOut(artistView, 300, Runnable {
                    artistView.text = TrackFormatter.format(track)
                    ViewAnimations.fadeIn(artistView)
                }, false)
            // The explicit mark is hidden first and fades back in only for explicit tracks.
            fadeOut(explicitView, 300, Runnable {
                    if (track.explicit) ViewAnimations.fadeIn(explicitView)
                }, true)
            hideIfGone()
        }
    }

    /**
     * LOADING and any other mode fall through to showLoading.
     */
    fun updateMode() {
        when (playerMode) {
            PlayerMode.ADVERTISEMENT -> showAdvertisement()
            PlayerMode.AUDIO, PlayerMode.PODCAST -> showTrack()
            else -> showLoading()
        }
    }

    /**
     * Only the cached drawables are updated; the buttons keep their old icons until the next
     * setPlayState.
     */
    override fun onThemeChanged() {
        playDrawable = ThemeUtils.getTintedDrawable(R.drawable.ic_play_24, R.attr.accent)
        pauseDrawable = ThemeUtils.getTintedDrawable(R.drawable.ic_pause_24, R.attr.accent)
        nextDrawable = ThemeUtils.getTintedDrawable(R.drawable.ic_next_24, R.attr.accent)
        forward15Drawable = ThemeUtils.getTintedDrawable(R.drawable.ic_forward_15_24, R.attr.accent)
        cancelDrawable = ThemeUtils.getTintedDrawable(R.drawable.ic_cancel_24, R.attr.icon_secondary)
    }

    private fun setPlayState(playing: Boolean) {
        updatePlayButton(playing)
        updateNextButton(playing)
    }

    /**
     * The result depends on playerMode, so it must be set first. Playing a podcast shows forward15
     * with the rewind text; playing in any other mode shows next; paused always shows cancel with
     * the close text.
     */
    private fun updateNextButton(playing: Boolean) {
        nextCloseView.setImageDrawable(when {
            playing -> when (playerMode) {
                PlayerMode.PODCAST -> forward15Drawable
                else -> nextDrawable
            }

            else -> cancelDrawable
        })
        nextCloseView.contentDescription = nextCloseView.context.getString(when {
            playing -> when (playerMode) {
                PlayerMode.PODCAST -> R.string.accessibility_rewind_on_15_sec_forward
                else -> R.string.music_talkback_next
            }

            else -> R.string.ui_accessibility_close
        })
    }

    private fun updatePlayButton(playing: Boolean) {
        playPauseView.setImageDrawable(when {
            playing -> pauseDrawable
            else -> playDrawable
        })
        playPauseView.contentDescription = playPauseView.context.getString(when {
            playing -> R.string.music_talkback_pause
            else -> R.string.music_talkback_play
        })
    }

    /**
     * Runs at the start of every mode switch, so both buttons begin enabled at full alpha before
     * each mode disables what it needs.
     */
    private fun resetControls() {
        setViewEnabled(nextCloseView, true)
        setViewEnabled(playPauseView, true)
        fadeOut(loadingView)
    }

    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = when {
            enabled -> 1.0F
            else -> 0.3F
        }
    }

    /**
     * beginDelayedTransition records the current state, so it must run before the visibility
     * change that follows in setVisibilityAnimated. That change then slides from the bottom over
     * 100 ms.
     */
    private fun animateTransition(callback: TransitionCallback?) {
        TransitionManager.beginDelayedTransition(this, TransitionSet().apply {
            addListener(CallbackTransitionListener(callback))
            addTransition(Slide(Gravity.BOTTOM))
            duration = 100L
            ordering = TransitionSet.ORDERING_TOGETHER
        })
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        // Any other id, here the bar's own root, opens the full player.
        when (v.id) {
            R.id.iv_play_pause -> playerModel.togglePlayPause()
            R.id.iv_next_close -> onNextCloseClicked()
            else -> BridgeHub.music.openPlayer(context)
        }
    }

    /**
     * When paused, the button shows the cancel icon, but a click calls play().
     */
    private fun onNextCloseClicked() {
        if (playerModel.isPlaying) {
            skipOrStop()
        } else {
            playerModel.play()
        }
    }

    /**
     * currentTrack is null in loading and ad modes, so those always skip to the next track.
     */
    private fun skipOrStop() {
        val track = currentTrack
        if (track != null && track.isPodcast) {
            playerModel.seekForward()
        } else {
            playerModel.skipToNext()
        }
    }

    /**
     * Hiding sets INVISIBLE rather than GONE, so the bar keeps its layout space.
     */
    private fun setVisibilityAnimated(visible: Boolean, animated: Boolean, callback: TransitionCallback?) {
        if (animated) {
            animateTransition(callback)
        }

        visibility = when {
            visible -> VISIBLE
            else -> INVISIBLE
        }
    }

    private fun hideIfGone() {
        if (visibility == GONE) {
            setVisibilityAnimated(false, false, null)
        }
    }

    /**
     * Calling animate() again on the same view cancels a running fade, and a cancelled fade skips
     * its end action. So with two quick showTrack calls, only the second call's text update runs.
     */
    private fun fadeOut(view: View, duration: Long = 300L, endAction: Runnable? = null,
                        hideOnEnd: Boolean = false) {
        view.animate().withEndAction(AlphaEndRunnable(view, hideOnEnd, endAction))
                .alpha(0F).setDuration(duration).start()
    }

    interface TransitionCallback {
        fun onStart()

        fun onEnd()
    }

    companion object
}
