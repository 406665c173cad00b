/*
 * Builds the player's bottom bar in code and keeps its children's visibility in one place: the
 * setters store live, ads, fastSeek, compact and resizeAvailable, and applyVisibility then
 * recomputes every child from them. The seek bar works in milliseconds while the time labels take
 * seconds, so callers pass both units. Button clicks and bar drags go to listeners set from
 * outside.
 */
package com.vk.video.view

import android.content.Context
import android.graphics.Paint
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.im.R

/**
 * The player's bottom bar: the position and the duration around the seek bar, and the buttons
 * to crop or fit the picture, open the settings and turn the screen (tagged "resize", "settings",
 * "fullscreen" for the player's click handling).
 */
class VideoSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val seekBar = SeekBar(context)
    private val positionView = timeView()
    private val durationView = timeView()
    private val resizeButton = button("resize", R.drawable.ic_video_crop, R.string.video_crop)
    private val settingsButton = button("settings", R.drawable.ic_settings_outline_28, R.string.video_playback_settings)
    private val fullscreenButton = button("fullscreen", R.drawable.ic_video_fullscreen, R.string.video_fullscreen)
    private var viewCallback: VideoView.ViewCallback? = null
    private var live = false
    private var ads = false
    private var resizeAvailable = false
    private var fastSeek = false
    private var compact = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(positionView)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(durationView)
        addView(resizeButton)
        addView(settingsButton)
        addView(fullscreenButton)
        // With every flag false at start, the bar, both times, settings and fullscreen show, and
        // resize is hidden.
        updateTimes(0, 0)
        applyVisibility()
    }

    fun setViewCallback(viewCallback: VideoView.ViewCallback?) {
        this.viewCallback = viewCallback
    }

    fun setSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setButtonsClickListener(listener: OnClickListener) {
        resizeButton.setOnClickListener(listener)
        settingsButton.setOnClickListener(listener)
        fullscreenButton.setOnClickListener(listener)
    }

    /** While the video is sought by double taps only the bar and the times show. */
    fun setFastSeekMode(enabled: Boolean) {
        // Turning it off brings the buttons back only if no ad is showing.
        fastSeek = enabled
        applyVisibility()
    }

    fun setFastSeekEnabled(enabled: Boolean, animate: Boolean) {
        if (animate) {
            // Fades the bar back to full opacity; nothing here fades it out.
            animate().alpha(1f).start()
        }
        setFastSeekMode(enabled)
    }

    /** Gives both time labels the width of the longest time a video of [durationSeconds] shows. */
    fun updateTimeWidth(durationSeconds: Int) {
        val paint: Paint = durationView.paint
        // Measures the duration's own text, so the position label never widens as it counts up:
        // 3725 seconds format as "1:02:05" and both labels get that width plus 8dp.
        val width = paint.measureText(DateUtils.formatElapsedTime(durationSeconds.toLong())).toInt() + Screen.dp(8)
        positionView.minWidth = width
        durationView.minWidth = width
    }

    fun updateControls(landscape: Boolean, live: Boolean, ads: Boolean) {
        this.live = live
        this.ads = ads
        // The description names what a tap does: exit in landscape, enter otherwise.
        fullscreenButton.contentDescription = context.getString(if (landscape) R.string.video_fullscreen_exit else R.string.video_fullscreen)
        applyVisibility()
    }

    fun setDuration(durationMs: Int) {
        seekBar.max = durationMs
    }

    fun setProgress(positionMs: Int) {
        seekBar.progress = positionMs
    }

    fun setSecondaryProgress(bufferedPercentage: Int) {
        // The max is divided by 100 before multiplying, in integers: max 250000 at 40% gives 2500
        // * 40 = 100000, while max 1999 at 50% gives 19 * 50 = 950.
        seekBar.secondaryProgress = seekBar.max / 100 * bufferedPercentage
    }

    fun updateTimes(positionSeconds: Int, durationSeconds: Int) {
        positionView.text = DateUtils.formatElapsedTime(positionSeconds.toLong())
        durationView.text = DateUtils.formatElapsedTime(durationSeconds.toLong())
    }

    /** The times on both sides of the bar (a picture as tall as wide or taller). */
    fun setDefaultMode() {
        compact = false
        applyVisibility()
    }

    /** Only the duration beside the bar (a wide picture in portrait, which leaves the bar short). */
    fun setCompactMode() {
        compact = true
        applyVisibility()
    }

    fun setResizeButtonVisibility(visible: Boolean) {
        resizeAvailable = visible
        applyVisibility()
    }

    fun setCropState() {
        resizeButton.contentDescription = context.getString(R.string.video_fit)
        // Activated marks the cropped picture; the description offers the opposite action, fit.
        resizeButton.isActivated = true
    }

    fun setFitState() {
        resizeButton.contentDescription = context.getString(R.string.video_crop)
        resizeButton.isActivated = false
    }

    private fun applyVisibility() {
        // Fast seek or an ad hides all three buttons.
        val buttons = !fastSeek && !ads
        // A live stream hides the bar with INVISIBLE, so it keeps its space, and removes both
        // times and the settings button.
        seekBar.visibility = if (live) View.INVISIBLE else View.VISIBLE
        // Compact mode removes only the position label.
        positionView.visibility = if (live || compact) View.GONE else View.VISIBLE
        durationView.visibility = if (live) View.GONE else View.VISIBLE
        resizeButton.visibility = if (buttons && resizeAvailable) View.VISIBLE else View.GONE
        settingsButton.visibility = if (buttons && !live) View.VISIBLE else View.GONE
        fullscreenButton.visibility = if (buttons) View.VISIBLE else View.GONE
    }

    private fun timeView() = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        gravity = Gravity.CENTER
        textSize = 13f
    }

    private fun button(tag: String, icon: Int, description: Int) = ImageView(context).apply {
        this.tag = tag
        setImageResource(icon)
        contentDescription = context.getString(description)
        // 10dp on each side enlarges the touch area around the icon.
        val padding = Screen.dp(10)
        setPadding(padding, padding, padding, padding)
    }
}
