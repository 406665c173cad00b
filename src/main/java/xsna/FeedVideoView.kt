/*
 * Stacks a header, the player and a footer vertically and binds one feed video to them. bind hands
 * the card an AutoPlay and a fresh controller. setActive then attaches that AutoPlay's playback to
 * the player or detaches it, and release lets both go. The player's height is worked out again on
 * each measure from the bound video's shape. The many getters hand the player's inner views to
 * code outside this class.
 */
package xsna

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvitix.android.media.VideoPlayerListener
import com.vk.dto.common.VideoFile
import com.vk.libvideo.VideoFileController
import com.vk.libvideo.ui.VideoView
import com.vk.media.player.video.VideoTextureView

/**
 * A video of the feed list: the player view with the video's title above and its counters below.
 * Only the active card holds the player; the others show the cover.
 */
class FeedVideoView(context: Context) : LinearLayout(context) {

    /** What the feed dialog does for the card's controls. */
    interface Callback {
        fun onFullscreenClick()
        fun onActionClick(actionId: Int)
        fun isControlsVisible(): Boolean
        fun rememberPlayingState()
        fun onVolumeChanged(volume: Float)
        fun currentVolume(): Float
        fun isInlineMode(): Boolean
    }

    /** The video's title and owner. */
    class Header(context: Context) : TextView(context) {
        fun bind(video: VideoFile) {
            text = listOfNotNull(video.title, video.ownerName).joinToString(" · ")
        }
    }

    /** The video's views and likes. */
    class Footer(context: Context) : TextView(context) {
        fun setVideo(video: VideoFile) {
            text = "${video.views} · ${video.likesCount}"
        }
    }

    private val player = VideoView(context)
    private val header = Header(context)
    private val footer = Footer(context)
    private var autoPlay: AutoPlay? = null
    private var controller: VideoFileController? = null
    /**
     * Stays -1 until bind gives the card its position in the list.
     */
    private var listPosition = -1
    /**
     * Lets setActive skip a repeated attach or detach when the card is already in the asked state.
     */
    private var active = false
    /**
     * Gets the video's unique key and the new visibility each time setUIVisibility runs; hideUi
     * goes around it.
     */
    private var uiListener: ((String?, Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(header, LayoutParams(-1, -2))
        // The player starts with zero height, and onMeasure sets its real height from the video's
        // shape.
        addView(player, LayoutParams(-1, 0))
        addView(footer, LayoutParams(-1, -2))
    }

    fun setCallback(callback: Callback) {
        // Passes the player's requests on to the dialog's Callback. Seeking goes to the bound
        // AutoPlay, and the player answers whether the user is interacting with it.
        player.setViewCallback(object : VideoViewCallback {
            override fun onActionClick(id: Int) = callback.onActionClick(id)
            override fun rememberPlayingState() = callback.rememberPlayingState()
            override fun isInteracting(): Boolean = player.isInteracting()
            override fun isInline(): Boolean = callback.isInlineMode()
            override fun onSeek(direction: Int) {
                autoPlay?.onSeek(direction)
            }
            override fun getVolume(): Float = callback.currentVolume()
            override fun onMenuClosed() {}
        })
    }

    /** Shows [play]'s video in this card; the player is attached once the card is active. */
    fun bind(play: AutoPlay, position: Int) {
        autoPlay = play
        listPosition = position
        // The previous video's controller is released before the new one replaces it, so a
        // recycled card holds only one.
        controller?.release()
        val fileController = VideoFileController(play.videoFile, play.getRef(), play.getTrackCode())
        controller = fileController
        player.setVideoFileController(fileController)
        player.onVideoChanged(play.videoFile)
        header.bind(play.videoFile)
        footer.setVideo(play.videoFile)
    }

    fun getListPosition(): Int = listPosition

    fun getAutoPlay(): AutoPlay? = autoPlay

    /** The active card shows the playback, an inactive one lets go of it. */
    fun setActive(active: Boolean, animate: Boolean) {
        // Does nothing before bind. Returning early on an unchanged state keeps attach and detach
        // from running twice in a row.
        val play = autoPlay ?: return
        if (this.active == active) return
        this.active = active
        if (active) {
            bindPlayer(play)
        } else {
            play.detach(player.getVideoConfig())
            player.setUIVisibility(false)
        }
        // An active card is fully opaque and an inactive one is half transparent, faded over 150
        // ms when animate is set.
        if (animate) player.animate().alpha(if (active) 1f else 0.5f).setDuration(150L).start() else player.alpha = if (active) 1f else 0.5f
    }

    fun isActive(): Boolean = active

    fun bindPlayer(play: AutoPlay) {
        play.attachTo("VideoFeedDialog", player.videoView, player.getVideoConfig())
    }

    fun restorePlayback(playing: Boolean) {
        // The player's own restore never resumes playback; playback resumes only through the
        // AutoPlay, and only when playing is true.
        player.restorePlayback(false)
        if (playing) autoPlay?.play()
    }

    fun setLandscape(landscape: Boolean) {
        player.landscape = landscape
    }

    fun onPause() {
        autoPlay?.pause()
    }

    fun hideUi() = player.setUIVisibility(false)

    fun setUIVisibility(visible: Boolean) {
        player.setUIVisibility(visible)
        // The listener hears only changes made here, with a null key when no video is bound.
        uiListener?.invoke(getVideoFile()?.getUniqueKey(), visible)
    }

    /**
     * Control visibility is read from the seek view alone.
     */
    fun isUiVisible(): Boolean = player.seekView.visibility == View.VISIBLE

    fun setToggleUiVisibilityListener(listener: ((String?, Boolean) -> Unit)?) {
        uiListener = listener
    }

    /**
     * False when the card is off the window, when nothing is bound or when the video is not yet
     * prepared.
     */
    fun canAnimateFullscreen(): Boolean = isAttachedToWindow && autoPlay?.isPrepared() == true

    fun showEndView() = player.showEndState()

    fun getVideoFile(): VideoFile? = autoPlay?.videoFile

    /**
     * Throws IllegalStateException before the first bind and after release.
     */
    fun getVideoFileController(): VideoFileController = checkNotNull(controller) { "no video bound" }

    fun getVideoConfig(): VideoPlayerListener = player.getVideoConfig()

    fun getVideoView(): VideoTextureView = player.videoView

    fun getVideoCover(): AnimatedContentView = player.videoCover

    fun getVideoWidth(): Int = player.videoWidth

    fun getVideoHeight(): Int = player.videoHeight

    fun getHeaderView(): Header = header

    fun getFooterPanel(): Footer = footer

    fun getOverlayView(): View = player.overlayView

    fun getEndView(): View = player.endView

    fun getSeekView(): View = player.seekView

    fun getButtonsView(): View = player.buttonsView

    fun getAdBackground(): View? = player.bottomAds

    fun getVideoAdLayout(): View = player.videoAdLayout

    fun getScrimView(): View = player.scrimView

    fun getErrorView(): View = player.errorView

    fun getPlayerControlView(): com.vk.video.view.VideoSeekView = player.seekView

    fun getProgressView(): View = player.progressView

    fun getFastSickView(): View = player.fastSickView

    fun getRestrictedSound(): View = player.restrictedSound

    fun getSubtitleView(): View = player.subtitleView

    /** The player takes the list's width and the video's shape (16:9 while unknown). */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val file = getVideoFile()
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // For a view 1080 px wide and a 1920x1080 video, the player gets 1080*1080/1920 = 607 px.
        // An unknown size gives 1080*9/16 = 607 too. Integer division rounds down.
        player.layoutParams.height = if (file != null && file.width > 0 && file.height > 0) width * file.height / file.width else width * 9 / 16
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun release() {
        // Detaches playback and drops the controller, so getVideoFileController throws until the
        // next bind. autoPlay stays set, and active goes back to false.
        autoPlay?.detach(player.getVideoConfig())
        controller?.release()
        controller = null
        active = false
    }

}
