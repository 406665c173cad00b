package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.syvitix.android.media.VideoPlayerListener
import com.syvitix.android.media.VideoTracker
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import com.vk.libvideo.VideoFileController

import xsna.ShoppableProduct
import xsna.VideoFileChange
import xsna.VideoViewCallback

/**
 * The player's view in the full-screen video dialog: the picture, its cover and controls (from the
 * player's view), with the dialog's toolbar and bottom panel, the ad over the video and the
 * nameplates of the products it sells. Its buttons hand their ids to the dialog ([VideoViewCallback]).
 */
open class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.vk.video.view.VideoView(context, attrs), VideoFileController.Listener {

    /** Dims the picture under the controls; the dialog fades it in and out. */
    val overlayView = View(context).apply { setBackgroundColor(0x66000000) }

    var nameplacesContainer: LinearLayout? = null
    var fileController: VideoFileController? = null
        private set
    private var dialogCallback: VideoViewCallback? = null
    private var clickListener: OnClickListener? = null
    private var ads: com.vk.libvideo.ad.AdsDataProvider? = null
    private var fullscreenContext = false
    private var pipButton: View? = null

    /** The video's action link, a button over the picture; gone for a video without one. */
    val actionLinkView = TextView(context).apply {
        id = R.id.video_action_link
        visibility = View.GONE
        setTextColor(0xFFFFFFFF.toInt())
        setOnClickListener { dialogCallback?.onActionClick(R.id.video_action_link) }
    }

    /** Covers the picture while an ad plays in its place. */
    val videoAdLayout = FrameLayout(context).apply { visibility = View.GONE }

    /** Tells that the video plays without its sound. */
    val restrictedSound = TextView(context).apply {
        setText(R.string.video_sound_restricted)
        setTextColor(0xFFFFFFFF.toInt())
        visibility = View.GONE
    }

    init {
        addView(overlayView, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoAdLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(restrictedSound, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        addView(actionLinkView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    val buttonsView: View
        get() = playButton

    val playerControlView: View
        get() = seekView.seekBar

    fun getVideoConfig(): VideoPlayerListener = this

    fun setVideoFileController(controller: VideoFileController) {
        fileController = controller
    }

    fun setViewCallback(callback: VideoViewCallback) {
        dialogCallback = callback
        setViewCallback(object : ViewCallback {
            override fun onMenuItemSelected(itemId: Int) = callback.onActionClick(itemId)
            override fun onQualityChanged(quality: Int) {}
            override fun onDecorVisibilityChanged(visible: Boolean) {}
            override fun dismiss() = callback.onActionClick(R.id.video_action_close)
            override fun canShowEndMenu(): Boolean = !callback.isInline()
            override fun canAutoplay(): Boolean = true
            override fun onCommentRequested() = callback.onActionClick(R.id.comment)
            override fun onPlayerStateChanged() = callback.rememberPlayingState()
        })
    }

    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun setShit(ads: com.vk.libvideo.ad.AdsDataProvider) {
        this.ads = ads
    }

    fun setFullscreenContext(fullscreen: Boolean) {
        fullscreenContext = fullscreen
    }

    /** The toolbar's picture-in-picture button shows only where the dialog allows it. */
    fun setPipButtonVisible(visible: Boolean) {
        pipButton = pipButton ?: (toolBar as? View)?.findViewById(R.id.video_action_pip)
        pipButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onVideoFileUpdated(videoFile: VideoFile, nextVideos: List<VideoFileChange>) {
        onVideoChanged(videoFile)
        val link = videoFile.actionLink
        actionLinkView.text = link?.title ?: link?.getLink()
        actionLinkView.visibility = if (link == null) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        restrictedSound.visibility = if (getCallback()?.player?.volume == 0f) View.VISIBLE else View.GONE
    }

    /** The ready view starts with its controls shown over the cover. */
    fun onSetupFinished() {
        videoFile?.let { updateCover(it) }
        setUIVisibility(true)
    }

    fun showPlayButton() {
        playButton.visibility = View.VISIBLE
        updatePlayButtonImage()
    }

    fun hideControls() {
        cancelHideControls()
        setUIVisibility(false)
    }

    fun restoreControls() {
        setUIVisibility(true)
        if (getCallback()?.isPlaying() == true) {
            scheduleHideControls()
        }
    }

    /** The host came back: a video that was not playing shows its controls to be played. */
    fun onHostResumed(playing: Boolean) {
        if (!playing) {
            restoreControls()
        }
        updatePlayButtonImage()
    }

    fun onHostPaused() {
        cancelHideControls()
        keepScreenOn = false
    }

    /** An ad plays in place of the video: the cover and seek bar give way to the ad's panel. */
    fun onAdsShowing() {
        videoCover.visibility = View.INVISIBLE
        seekView.visibility = View.GONE
        videoAdLayout.visibility = View.VISIBLE
        val panel = bottomAds ?: return
        ads?.let {
            panel.findViewById<TextView>(R.id.ads_title)?.text = it.title
            panel.findViewById<TextView>(R.id.ads_button)?.text = it.buttonText
        }
        panel.visibility = View.VISIBLE
    }

    /** Shows the product's nameplate over the video; a tap on it is the dialog's. */
    fun openShoppable(product: ShoppableProduct) {
        val container = nameplacesContainer ?: return
        container.removeAllViews()
        container.addView(TextView(context).apply {
            text = product.title
            tag = product
            setTextColor(0xFFFFFFFF.toInt())
            setOnClickListener { v -> clickListener?.onClick(v) }
        })
        container.visibility = View.VISIBLE
    }

    fun isInteracting(): Boolean = swipingNow || fastSickView.isTapShowing

    override fun getPlayerType(): VideoTracker.PlayerType =
        if (fullscreenContext) VideoTracker.PlayerType.FULLSCREEN else super.getPlayerType()

    override fun handleClick(v: View) {
        clickListener?.onClick(v)
        if (v.id == R.id.like || v.id == R.id.share) dialogCallback?.onActionClick(v.id) else super.handleClick(v)
    }
}
