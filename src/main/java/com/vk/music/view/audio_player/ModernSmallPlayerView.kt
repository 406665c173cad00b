/*
 * Compact player bar that builds its own child views in code, lays them out with a ConstraintSet
 * and shows the current track, a loading state or an advertisement. Callers drive it through
 * updateForMode or the showTrack, showLoading and showAdvertisement methods, which read the shared
 * PlayerModel and swap texts with fade-out then fade-in animations. The mutable fields playerMode
 * and currentTrack are shared by all these methods and decide which branch runs and whether an
 * animation is skipped. Taps on the play/pause and control buttons go to the PlayerModel, while
 * taps and long presses elsewhere go to the listener or to the player screen.
 */
package com.vk.music.view.audio_player

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import playback.ActionQueue
import playback.PlayerModel
import viewsupport.ViewProvider
import com.vk.core.extensions.hideView
import com.vk.core.extensions.reveal
import com.vk.core.extensions.setPaddingEnd
import com.vk.core.extensions.setPaddingStart
import com.vk.core.extensions.showView
import com.vk.core.ui.Font
import com.vk.core.util.Screen
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayerMode
import viewext.setBackgroundAttr
import viewext.setTextColorAttr
import viewext.setVisible
import viewext.visible
import navigation.Navigator
import musicui.R
import musicdi.PlayerComponents
import trackformat.TrackTitles
import uiutils.ResourceUtils
import uiutils.fadeIn
import uiutils.setTextSizePx
import playerevents.PlayerEvent
import theming.AppComponents
import theming.TintableView

class ModernSmallPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener, View.OnLongClickListener,
    TintableView, ViewProvider {
    /**
     * Receives taps and long presses on the bar itself; while it is null, a tap opens the player
     * through Navigator instead.
     */
    var listener: PlayerActionListener? = null
    override val view: View
        get() = this

    private var topShadowType = 3

    private val topDivider: View
    private val contentLayout: FrameLayout
    private val playPauseButton: ImageView
    private val titleView: TextView
    private val statusIcon: ImageView
    private val subtitleView: TextView
    private val progressBar: ProgressBar
    private val controlButton: ImageView
    private val bottomDivider: View

    private var playIcon: Drawable? = null
    private var pauseIcon: Drawable? = null
    private var audioIcon: Drawable? = null
    private var podcastIcon: Drawable? = null
    private var streamIcon: Drawable? = null

    private var currentTrack: MusicTrack? = null

    /**
     * Resolved on first access, so building the view does not touch the player component; the
     * first use comes from a click or a show method.
     */
    private val lazyPlayerModel: Lazy<PlayerModel> = lazy {
        PlayerComponents.Holder.component().playerModel()
    }

    private val playerModel: PlayerModel
        get() = lazyPlayerModel.value

    /**
     * Drives the buttons' icons, what the skip button does, and which branch updateForMode takes;
     * only setCurrentPlayerMode, showAdvertisement and showLoading change it.
     */
    private var playerMode = PlayerMode.AUDIO

    private val actionQueue = ActionQueue()

    interface PlayerActionListener {
        fun onPress()
        fun onLongPress()
    }

    /**
     * Podcasts are checked before streams, and audiobooks share PODCAST mode, so they get the
     * podcast skip icon and seek forward instead of moving to the next track.
     */
    private fun setCurrentPlayerMode(track: MusicTrack) {
        playerMode = when {
            track.isPodcast -> PlayerMode.PODCAST
            track.isStream() -> PlayerMode.STREAM
            track.isAudiobook() -> PlayerMode.PODCAST
            else -> PlayerMode.AUDIO
        }
    }

    /**
     * Both buttons must be refreshed together, because the control icon depends on the play state
     * as well as on playerMode.
     */
    private fun setPlayState(
        playing: Boolean
    ) {
        updatePlayPauseButton(playing)
        updateControlButton(playing)
    }


    /**
     * Returns early when the bar is already visible, so the onShow event is dispatched only on a
     * real hidden-to-visible change.
     */
    fun show(
        animate: Boolean = true,
        transitionCallbacks: TransitionCallbacks? = null
    ) {
        if (visible) {
            return
        }
        actionQueue.dispatch { event: PlayerEvent -> event.onShow() }
        applyVisibility(true, animate, transitionCallbacks)
    }

    /**
     * The control button has three outcomes: stop for a stream, skip while playing, and stop while
     * paused, which matches the stop icon updateControlButton shows when nothing is playing.
     */
    fun handleSkipClick() {
        if (playerMode == PlayerMode.STREAM) {
            playerModel.stop()
            return
        }
        if (playerModel.isPlaying()) {
            skipTrack()
        } else {
            playerModel.stop()
        }
    }

    /**
     * A missing currentTrack, as after showLoading or showAdvertisement, falls through to next().
     */
    fun skipTrack() {
        if (currentTrack?.let { it.isPodcast || it.isAudiobook() } == true) {
            playerModel.seekForward()
        } else {
            playerModel.next()
        }
    }

    /**
     * ADVERTISEMENT and LOADING reach this method only after showAdvertisement or showLoading set
     * them; other modes do nothing.
     */
    fun updateForMode() {
        when (playerMode) {
            PlayerMode.ADVERTISEMENT -> showAdvertisement()
            PlayerMode.STREAM,
            PlayerMode.PODCAST,
            PlayerMode.AUDIO -> showTrack()
            PlayerMode.LOADING -> showLoading()
            else -> Unit
        }
    }

    /**
     * Example: PODCAST and playing gives the podcast skip icon with the "player_podcast_skip"
     * label, while PODCAST and paused gives the stop icon with "player_stop". The label choice
     * mirrors the icon choice branch for branch and must be kept in step with it.
     */
    fun updateControlButton(playing: Boolean) {
        controlButton.setImageDrawable(
            when {
                playerMode == PlayerMode.STREAM -> streamIcon
                playing -> {
                    when (playerMode) {
                        PlayerMode.PODCAST -> podcastIcon
                        else -> audioIcon
                    }
                }
                else -> streamIcon
            }
        )
        controlButton.contentDescription = controlButton.context.getString(
            when {
                playerMode == PlayerMode.STREAM -> R.string.player_stop
                playing -> {
                    when (playerMode) {
                        PlayerMode.PODCAST -> R.string.player_podcast_skip
                        else -> R.string.player_next
                    }
                }
                else -> R.string.player_stop
            }
        )
    }

    fun updatePlayPauseButton(playing: Boolean) {
        playPauseButton.run {
            setImageDrawable(if (playing) pauseIcon else playIcon)
            contentDescription = context.getString(
                if (playing) R.string.player_pause
                else R.string.player_play
            )
        }
    }

    // A gone player is brought back as INVISIBLE, without animation.
    fun showIfHidden() {
        if (visibility == View.GONE) {
            applyVisibility(false, false)
        }
    }

    /**
     * Animates the next layout change of this view as a 100 ms slide from the bottom, and forwards
     * its start and end to the given callbacks.
     */
    fun beginTransition(callbacks: TransitionCallbacks?) {
        TransitionManager.beginDelayedTransition(this, TransitionSet().apply {
            addListener(TransitionCallbackAdapter(callbacks))
            addTransition(Slide(Gravity.BOTTOM))
            duration = 100
            ordering = TransitionSet.ORDERING_TOGETHER
        })
    }

    /**
     * The early return avoids re-setting alpha when the state is unchanged. Disabled views are
     * dimmed to 0.3 alpha so the state is visible.
     */
    fun setViewEnabled(view: View, enabled: Boolean) {
        if (view.isEnabled == enabled) {
            return
        }
        view.isEnabled = enabled
        view.alpha = if (enabled) {
            1f
        } else {
            0.3f
        }
    }

    /**
     * Hiding sets INVISIBLE, never GONE, so the bar keeps its height in the parent layout.
     */
    fun applyVisibility(
        visible: Boolean,
        animate: Boolean,
        callback: TransitionCallbacks? = null
    ) {
        if (animate) {
            beginTransition(callback)
        }
        setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * After the alpha reaches 0, finishVisibilityChange runs: animationVisible true calls
     * hideView, false calls showView, then alpha goes back to 1 and onEnd runs. A view can
     * therefore fade out and come back at full alpha, with onEnd setting its new content.
     */
    fun fadeOut(
        view: View,
        durationIn: Long = 300,
        onEnd: Runnable? = null,
        animationVisible: Boolean = false
    ) {
        view.animate()
            .withEndAction {
                finishVisibilityChange(animationVisible, view, onEnd)
            }
            .alpha(0f)
            .setDuration(durationIn)
            .start()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // The bar registers itself as a click listener in init, so any id other than the two
        // buttons, including the bar's own, counts as a tap on the bar.
        when (v.id) {
            R.id.player_play_pause -> {
                playerModel.togglePlayback()
            }
            R.id.player_control -> {
                handleSkipClick()
            }
            else -> {
                if (listener != null) {
                    listener?.onPress()
                } else {
                    val navigator = Navigator.instance()
                    navigator.openPlayer(context)
                }
            }
        }
    }

    /**
     * The long press is consumed even when no listener is set.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v == null) return false
        listener?.onLongPress()
        return true
    }

    /**
     * Shared first step of showTrack and showAdvertisement, and of showLoading when it changes
     * mode: it re-enables both buttons at full alpha and passes the progress bar through fadeOut.
     */
    fun resetViews() {
        setViewEnabled(controlButton, true)
        setViewEnabled(playPauseButton, true)
        fadeOut(progressBar)
    }

    /**
     * Play state and the control button's enabled state are refreshed on every call, while the
     * text swap below runs only when the bar enters ADVERTISEMENT mode. The control button is
     * disabled while the ad plays.
     */
    fun showAdvertisement() {
        resetViews()
        setPlayState(playerModel.isPlaying())
        setViewEnabled(controlButton, !playerModel.isPlaying())
        if (playerMode == PlayerMode.ADVERTISEMENT) {
            return
        }
        // Clearing currentTrack makes the next showTrack treat its track as new and run the full
        // fade.
        currentTrack = null
        playerMode = PlayerMode.ADVERTISEMENT
        fadeOut(subtitleView, animationVisible = true, onEnd = null)
        // The title fades out, receives the advertisement label in its end action, then fades back
        // in.
        fadeOut(titleView, onEnd = {
            titleView.setText(context.getString(R.string.player_advertisement))
            titleView.fadeIn()
        })
        fadeOut(statusIcon, animationVisible = true, onEnd = null)
        showIfHidden()
    }

    /**
     * This sets only the enabled flag of the two buttons; the 0.3 alpha dimming of setViewEnabled
     * is not applied here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        playPauseButton.isEnabled = enabled
        controlButton.isEnabled = enabled
    }

    /**
     * Unlike showAdvertisement, a repeated call returns before anything is refreshed.
     */
    fun showLoading() {
        if (playerMode == PlayerMode.LOADING) {
            return
        }
        resetViews()
        playerMode = PlayerMode.LOADING
        currentTrack = null
        setPlayState(playerModel.isPlaying())
        // Both buttons are disabled and dimmed while loading; the next showTrack or
        // showAdvertisement re-enables them through resetViews.
        setViewEnabled(controlButton, false)
        setViewEnabled(playPauseButton, false)
        fadeOut(subtitleView)
        fadeOut(titleView)
        fadeOut(statusIcon, animationVisible = true)
        progressBar.fadeIn()
        showIfHidden()
    }

    /**
     * Without a track from the PlayerModel, only resetViews runs and the mode and texts stay as
     * they were.
     */
    fun showTrack() {
        resetViews()
        val meta = playerModel.track() ?: return
        setCurrentPlayerMode(meta)
        setPlayState(playerModel.isPlaying())
        // Example: a plain song playing with a next track gives false || false || false || false,
        // so the control button is disabled; pausing the same song makes the first term true and
        // enables it.
        setViewEnabled(controlButton, !playerModel.isPlaying() || !playerModel.hasNext() || meta.isPodcast || meta.isAudiobook())
        playPauseButton.reveal()
        // A repeated call for the same track skips the fade animations; equality here uses
        // MusicTrack's equals.
        if (meta == currentTrack) {
            return
        }
        currentTrack = meta
        fadeOut(titleView, onEnd = {
            applyTitle(this, meta)
        })
        // The subtitle is formatted with the view's current text size in pixels.
        val subtitle = TrackTitles.formatSubtitle(meta, subtitleView.textSize)
        if (!subtitle.isBlank()) {
            fadeOut(subtitleView, onEnd = {
                applySubtitle(this, subtitle)
            })
        } else {
            // For a blank subtitle the view only fades out and hideView is called, and no new text
            // is set.
            fadeOut(subtitleView, animationVisible = true)
        }
        // The badge is always hidden first and then faded in only when the track has one, so a
        // badge from the previous track does not remain.
        fadeOut(statusIcon, onEnd = {
            showStatusIcon(meta, this)
        }, animationVisible = true)
        showIfHidden()
    }

    interface TransitionCallbacks {
        fun onStart()
        fun onEnd()
    }

    /**
     * Only start and end are forwarded; a cancelled transition does not call onEnd.
     */
    class TransitionCallbackAdapter constructor(private val callbacks: TransitionCallbacks?) : Transition.TransitionListener {
        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionStart(transition: Transition) {
            callbacks?.onStart()
        }

        override fun onTransitionEnd(transition: Transition) {
            callbacks?.onEnd()
        }
    }

    companion object {
        /**
         * Computed through Screen.dp when the companion object is first used; topDividerHeight
         * sets the top divider's height in init.
         */
        val topDividerHeight = Screen.dp(6)
        val dividerHeight = Screen.dp(1)

        private fun finishVisibilityChange(
            animationVisible: Boolean,
            view: View,
            onEnd: Runnable?
        ) {
            if (animationVisible) {
                view.hideView()
            } else {
                view.showView()
            }
            view.alpha = 1f
            onEnd?.run()
        }

        /**
         * Runs as the end action of the title's fade-out, so the new text is set while the view is
         * at full alpha and then faded in.
         */
        private fun applyTitle(self: ModernSmallPlayerView, meta: MusicTrack) {
            self.titleView.text = TrackTitles.formatTitle(self.context, meta, R.attr.player_subtitle_color)
            self.titleView.fadeIn()
        }

        private fun applySubtitle(self: ModernSmallPlayerView, subtitle: CharSequence) {
            self.subtitleView.text = subtitle
            self.subtitleView.fadeIn()
        }

        /**
         * Without a badge the icon keeps the hidden state fadeOut left it in.
         */
        private fun showStatusIcon(meta: MusicTrack, self: ModernSmallPlayerView) {
            if (meta.hasBadge) {
                self.statusIcon.fadeIn()
            }
        }
    }

    init {
        // Each child is created with the bar's own attrs and defStyle, then added with explicit
        // sizes; a size of 0 is MATCH_CONSTRAINT in ConstraintLayout, so those dimensions come
        // from the constraints below.
        topDivider = View(context, attrs, defStyle).apply {
            id = R.id.player_top_divider
            background = AppComponents.drawable(R.drawable.player_top_divider)
            addView(this, ViewGroup.LayoutParams.MATCH_PARENT, topDividerHeight)
        }
        contentLayout = FrameLayout(context).apply {
            id = R.id.player_content
            setBackgroundAttr(R.attr.player_background)
            foreground = ResourceUtils.getDrawable(context, R.drawable.player_content_foreground)
            // Inserted at index 0, below every other child, so the background layer is drawn
            // behind the buttons and texts.
            this@ModernSmallPlayerView.addView(this, 0, 0)
        }
        playPauseButton = ImageView(context, attrs, defStyle).apply {
            id = R.id.player_play_pause
            setOnClickListener(this@ModernSmallPlayerView)
            isClickable = true
            isFocusable = true
            scaleType = ImageView.ScaleType.CENTER
            addView(this, Screen.dp(48), 0)
        }
        titleView = TextView(context, attrs, defStyle).apply {
            id = R.id.player_title
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setTextColorAttr(R.attr.player_title_color)
            setTextSizePx(Screen.spToPx(13f))
            typeface = Font.titleTypeface()
            setPaddingEnd(Screen.dp(4))
            setPaddingStart(Screen.dp(4))
            addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Starts hidden; only showStatusIcon makes it appear.
        statusIcon = ImageView(context, attrs, defStyle).apply {
            id = R.id.player_status_icon
            setImageResource(R.drawable.ic_player_badge)
            AppComponents.setTintedImage(this, R.drawable.ic_player_badge, R.attr.player_accent_color)
            setVisible(false)
            setPaddingStart(Screen.dp(4))
            addView(this, Screen.dp(14), Screen.dp(14))
        }
        subtitleView = TextView(context, attrs, defStyle).apply {
            id = R.id.player_subtitle
            maxLines = 1
            isSingleLine = true
            setTextColorAttr(R.attr.player_subtitle_color)
            setTextSizePx(Screen.spToPx(11f))
            typeface = Font.subtitleTypeface()
            setPaddingEnd(Screen.dp(4))
            setPaddingStart(Screen.dp(4))
            ellipsize = TextUtils.TruncateAt.END
            addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The style resource is passed as the third constructor argument; the bar is hidden until
        // showLoading fades it in.
        progressBar = ProgressBar(context, attrs, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal).apply {
            id = R.id.player_progress
            indeterminateTintList = AppComponents.colorStateList(R.attr.player_accent_color)
            setVisible(false)
            addView(this, Screen.dp(16), Screen.dp(16))
        }
        controlButton = ImageView(context, attrs, defStyle).apply {
            id = R.id.player_control
            setOnClickListener(this@ModernSmallPlayerView)
            isClickable = true
            isFocusable = true
            scaleType = ImageView.ScaleType.CENTER
            addView(this, Screen.dp(48), 0)
        }
        bottomDivider = View(context, attrs, defStyle).apply {
            id = R.id.player_bottom_divider
            setBackgroundResource(R.color.player_divider)
            setVisible(false)
            addView(this, ViewGroup.LayoutParams.MATCH_PARENT, Screen.dpToPx(0.5f))
        }

        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.small_player_height)
        setOnClickListener(this)
        setOnLongClickListener(this)

        // clone must run after every addView above, because it copies the constraints of the
        // children present at that moment.
        ConstraintSet().run {
            clone(this@ModernSmallPlayerView)
            connect(topDivider.id, ConstraintSet.END, 0, ConstraintSet.END)
            connect(topDivider.id, ConstraintSet.START, 0, ConstraintSet.START)
            connect(topDivider.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(contentLayout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(contentLayout.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(contentLayout.id, ConstraintSet.END, 0, ConstraintSet.END)
            connect(contentLayout.id, ConstraintSet.START, 0, ConstraintSet.START)
            constrainHeight(contentLayout.id, context.resources.getDimensionPixelSize(R.dimen.small_player_height))
            connect(playPauseButton.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(playPauseButton.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(playPauseButton.id, ConstraintSet.START, 0, ConstraintSet.START)
            constrainHeight(playPauseButton.id, context.resources.getDimensionPixelSize(R.dimen.small_player_height))
            connect(titleView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            // Title and subtitle are linked to each other's edges, so they form a vertical chain
            // between the top and bottom of the bar.
            connect(titleView.id, ConstraintSet.BOTTOM, subtitleView.id, ConstraintSet.TOP)
            connect(titleView.id, ConstraintSet.END, statusIcon.id, ConstraintSet.START)
            connect(titleView.id, ConstraintSet.START, playPauseButton.id, ConstraintSet.END)
            constrainedWidth(titleView.id, true)
            // Value 2 is ConstraintSet.CHAIN_PACKED, which keeps the title and badge together in
            // the space between the play/pause and control buttons.
            setHorizontalChainStyle(titleView.id, 2)
            connect(statusIcon.id, ConstraintSet.TOP, titleView.id, ConstraintSet.TOP)
            connect(statusIcon.id, ConstraintSet.BOTTOM, titleView.id, ConstraintSet.BOTTOM)
            connect(statusIcon.id, ConstraintSet.END, controlButton.id, ConstraintSet.START)
            connect(statusIcon.id, ConstraintSet.START, titleView.id, ConstraintSet.END)
            setHorizontalBias(statusIcon.id, 0f)
            // A vertical bias of .8 moves the badge toward the bottom of the title's bounds.
            setVerticalBias(statusIcon.id, .8f)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            connect(subtitleView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(subtitleView.id, ConstraintSet.END, controlButton.id, ConstraintSet.START)
            connect(subtitleView.id, ConstraintSet.START, playPauseButton.id, ConstraintSet.END)
            constrainedWidth(subtitleView.id, true)
            connect(progressBar.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(progressBar.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(progressBar.id, ConstraintSet.END, controlButton.id, ConstraintSet.START)
            connect(progressBar.id, ConstraintSet.START, playPauseButton.id, ConstraintSet.END)
            connect(controlButton.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(controlButton.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(controlButton.id, ConstraintSet.END, 0, ConstraintSet.END)
            constrainHeight(controlButton.id, context.resources.getDimensionPixelSize(R.dimen.small_player_height))
            connect(bottomDivider.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(bottomDivider.id, ConstraintSet.END, 0, ConstraintSet.END)
            connect(bottomDivider.id, ConstraintSet.START, 0, ConstraintSet.START)
            applyTo(this@ModernSmallPlayerView)
        }
        // Loads the icons once at construction; they reach the buttons only on the next
        // updatePlayPauseButton or updateControlButton call.
        applyTheme()
    }

    /**
     * Rebuilds the tinted drawables without assigning them to the image views, so after a theme
     * change the buttons show the new tint only after the next play state update.
     */
    override fun applyTheme() {
        playIcon = AppComponents.tintedDrawable(R.drawable.ic_play, R.attr.player_icon_color)
        pauseIcon = AppComponents.tintedDrawable(R.drawable.ic_pause, R.attr.player_icon_color)
        audioIcon = AppComponents.tintedDrawable(R.drawable.ic_next, R.attr.player_icon_color)
        podcastIcon = AppComponents.tintedDrawable(R.drawable.ic_podcast_skip, R.attr.player_icon_color)
        // The stop icon uses its own tint attribute and is shown both for streams and whenever
        // playback is paused.
        streamIcon = AppComponents.tintedDrawable(R.drawable.ic_stop, R.attr.player_stop_icon_color)
    }

}
