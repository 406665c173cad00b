/*
 * Full-screen video player view. It inflates one layout holding the texture view, cover still,
 * seek bar, play button, spinner, error and end screens, subtitles and fast-seek overlay, and it
 * listens to the player callback, the seek bar and the tagged buttons. Player events such as
 * onStart, onProgress, onCompleted, onError, onFirstFrame and ad start and finish decide which
 * overlays show. Taps toggle the controls, and double taps on the outer thirds seek by ten
 * seconds. Visibility always goes through setUIVisibility and then animateControls, with
 * cancellable delayed tasks for auto-hide and the spinner. Most actions do nothing until
 * setCallback supplies a callback.
 */
package com.vk.video.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.VKSubtitleView
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.Owner
import com.vk.extensions.find
import com.vk.im.R
import com.vk.log.L
import com.vk.imageloader.ImageLoader
import com.vk.media.player.video.PreviewImageView
import com.vk.media.player.video.VideoResizeAnimator
import com.vk.media.player.video.VideoResizer
import com.vk.media.player.video.VideoTextureView
import com.vk.video.VideoFileController
import com.vk.video.actions.VideoActionsCallback
import com.vk.video.animation.VideoInterpolators
import com.syvitix.android.RotationUtils
import com.syvitix.android.attachments.VideoAttachment
import com.syvitix.android.cache.VideoCache
import com.syvitix.android.media.VideoPlayerListener
import com.syvitix.android.media.VideoTracker
import com.syvitix.android.ui.ScrimInsetsView
import com.syvitix.android.ui.movie.PlayButton
import com.syvitix.android.ui.widget.VideoErrorView
import com.syvitix.android.ui.widget.VideoPlayerAdsPanel
import com.syvitix.android.utils.ConnectionUtils
import com.syvitix.android.utils.OrientationHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.brasavel.appkit.c.e
import kotlin.math.min

open class VideoView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), SeekBar.OnSeekBarChangeListener, VideoFileController.Listener, VideoActionsCallback.Listener, VideoFastSeekView.SeekListener, VideoPlayerListener {

    // Set by onVideoChanged. While it is null, the cover, end-screen, ten-second seek and
    // resize-related updates that read it are skipped.
    var videoFile: VideoFile? = null
    // While true, refreshOverlay leaves the seek bar and scrim visibility as they are.
    var swipingNow: Boolean = false
    val videoView: VideoTextureView
    val endView: VideoEndView
    val playButton: PlayButton
    val videoCover: PreviewImageView
    val seekView: VideoSeekView
    val progressView: ProgressBar
    val errorView: VideoErrorView
    val scrimView: ScrimInsetsView
    // Video dimensions in pixels, taken from the player's subtitle range, from the file, or from
    // onVideoSizeChanged. Resize decisions use them as the height/width ratio.
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    val fastSickView: VideoFastSeekView

    // When true, showing the controls makes the bottom panel INVISIBLE instead of VISIBLE.
    var bottomPanelIsHidden: Boolean = false
    // When bottomAds is non-null, it takes precedence over this panel. The seek bar is laid out
    // above it, and setBottomPanelVisible sets this panel to GONE.
    var bottomPanel: VideoBottomPanelView? = null
    var bottomAds: VideoPlayerAdsPanel? = null
    val subtitleView: VKSubtitleView
    private var insets: Rect? = null
    private val powerManager: PowerManager
    private val gestureDetector: GestureDetectorCompat
    private var orientationListener: OrientationHelper? = null
    private var callback: VideoPlayerListener.Callback? = null
    // The running show or hide animation, cleared in its onAnimationEnd. While it runs,
    // updateSubtitleTranslation yields so that only the animation moves the subtitles.
    private var controlsAnimator: AnimatorSet? = null
    // Non-null while a spinner show is pending, so repeated toggleProgress(true) calls keep the
    // first one-second timer instead of stacking new ones.
    private var showProgressTask: Runnable? = null
    // The pending three-second auto-hide. It is cancelled by every animateControls call and by any
    // new schedule.
    private var hideControlsTask: Runnable? = null
    // Incremented by onAdStarted, decremented by onAdFinished and reset to 0 by startPlayback.
    // Playback resumes only when it returns to 0.
    private var bufferingCount: Int = 0
    // The last flag passed to animateControls. When true, a hide also fades the seek bar and
    // scrim, and refreshOverlay sets them to GONE.
    private var hiddenSilently: Boolean = false
    // True between onStartTrackingTouch and onStopTrackingTouch, so that onProgress does not move
    // the thumb under the user's finger.
    private var seeking: Boolean = false
    private var useVideoCover: Boolean = false
    // Holds [width, height] of the fitted video content, written by VideoResizer.measure in
    // onMeasure. Subtitles are measured to exactly this size.
    private val contentSize = IntArray(2)
    val buttonsListener = ButtonsListener()
    private val coverRect = Rect()
    private val videoRect = Rect()
    // Starts from VideoCache.isEnabled(). ensureCacheReady flips it to true after preparing the
    // cache once.
    private var cacheEnabled = VideoCache.isEnabled()
    // Becomes false in suspendPlayback. startPlayback then returns early and onAdFinished does not
    // resume, until restorePlayback sets it back.
    private var active = true
    // The last whole second shown in the time text, with -1 meaning none yet. Comparing against it
    // skips updateTimes calls within the same second.
    private var positionSeconds = -1
    private var durationSeconds = -1
    // The position in seconds where a slider drag or double-tap seek began, reported to the
    // tracker as the rewind start. -1 means no seek is being tracked.
    private var seekStartSeconds = -1
    // The intended control visibility. animateControls sets it at once, before the fade has
    // finished.
    private var uiVisible = true
    var landscape: Boolean = false
    // Set when the player was not playing as the first ad started, so that onAdFinished does not
    // start playback afterwards.
    var pausedBeforeMenu: Boolean = false
    var toolBar: View? = null
    // Both animators are non-null only while a resize animation runs. toggleResize ignores
    // requests until both have been cleared.
    private var coverAnimator: VideoResizeAnimator? = null
    private var videoAnimator: VideoResizeAnimator? = null
    private var viewCallback: ViewCallback? = null
    // A non-null value puts the view in ads mode through hasAds(). Ads mode disables double-tap
    // seeking, the end menu and comments, and hides the seek bar in refreshOverlay.
    var shit: AdsDataProvider? = null
    var videoFileController: VideoFileController? = null

    // Open so that subclasses can change which orientation drives the placement of the seek bar
    // and bottom panel.
    protected open val isLandscape: Boolean
        get() = landscape


    // The same callback is also handed to the seek view, so both report to one host.
    fun setViewCallback(viewCallback: ViewCallback?) {
        this.viewCallback = viewCallback
        seekView.setViewCallback(viewCallback)
    }

    fun getViewCallback(): ViewCallback? {
        return viewCallback
    }

    // With no helper set, the fullscreen button dismisses through viewCallback instead of changing
    // orientation.
    fun setOrientationListener(orientationListener: OrientationHelper?) {
        this.orientationListener = orientationListener
    }

    fun setUseVideoCover(useVideoCover: Boolean) {
        this.useVideoCover = useVideoCover
    }

    // All find() lookups must run before the subtitle, listener and orientation setup below,
    // because each of those steps touches the found views. checkLandscape also reaches scrimView
    // and videoView through updateDrawTop.
    init {
        LayoutInflater.from(context).inflate(R.layout.video_view, this, true)
        videoView = find(R.id.video_view)
        endView = find(R.id.video_end_view)
        playButton = find(R.id.play_button)
        videoCover = find(R.id.video_cover)
        seekView = find(R.id.video_seek_view)
        progressView = find(R.id.progress_view)
        errorView = find(R.id.video_error_view)
        scrimView = find(R.id.video_scrim_view)
        subtitleView = find(R.id.video_subtitles)
        fastSickView = find(R.id.video_fast_seek_view)

        updateSubtitleTextSize()
        subtitleView.setStyle(CaptionStyleCompat(-1, ContextCompat.getColor(context, R.color.video_subtitle_background), 0, 0, -1, null))
        fastSickView.callback = this
        seekView.setSeekBarChangeListener(this)
        seekView.setButtonsClickListener(buttonsListener)
        endView.setButtonsOnClickListener(buttonsListener)
        errorView.setButtonOnClickListener(buttonsListener)
        playButton.setOnClickListener(buttonsListener)
        playButton.setTag("play")
        landscape = checkLandscape(context)
        // The initial control state comes from whatever visibility the inflated seek view has.
        uiVisible = seekView.visibility == View.VISIBLE

        // Used only to detect power-save mode in setUIVisibility.
        powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val listener = object : GestureDetector.SimpleOnGestureListener() {
            // Set after a double tap so the following down event is not taken as a seek tap
            private var tapHandled = false

            // While the fast-seek overlay shows from an earlier double tap, each new down on a
            // side third seeks again at once, without waiting for double-tap detection. Two down
            // events are excluded: the one that completes a double tap (tapHandled) and any down
            // after the video ended. A centre down toggles the controls immediately.
            override fun onDown(e: MotionEvent): Boolean {
                if (!tapHandled && callback?.isEnded() == false && fastSickView.isTapShowing) {
                    handleSeekTap(e)
                    return true
                }
                // Reset here so that tapHandled skips only the one down event that follows a
                // double tap.
                tapHandled = false
                return if (isCenterTap(e)) {
                    toggleControls()
                } else {
                    false
                }
            }

            // Centre taps were already toggled in onDown. Side taps toggle only when no fast seek
            // is showing, so one tap never toggles twice.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return !isCenterTap(e) && !fastSickView.isTapShowing && toggleControls()
            }

            // Ignored in ads mode and for live video.
            override fun onDoubleTap(event: MotionEvent): Boolean {
                if (!hasAds() && videoFile?.isLive != true) {
                    // Captured before seeking so that the tracker later receives the position
                    // where the seek began.
                    val pos = positionSeconds
                    if (callback?.isPlaying() == true || callback?.canSeek() == true) {
                        // Controls hide with hiddenSilently false, so the seek bar and scrim stay
                        // at full alpha while the rest fades. This happens only when the overlay
                        // is not already up.
                        if (handleSeekTap(event)) {
                            if (!fastSickView.isTapShowing) {
                                animateControls(false, false)
                            }
                            seekView.setFastSeekMode(true)
                            seekStartSeconds = pos
                        }
                    }
                    // The double tap is consumed even when the seek was refused, and the next down
                    // is skipped.
                    tapHandled = true
                    return true
                }
                return false
            }

            // Refuses to seek during the first 1000 ms or when the position equals the duration.
            // The left third seeks back and the right third seeks forward.
            private fun handleSeekTap(e: MotionEvent): Boolean {
                callback?.player?.let { player ->
                    if (player.position() < 1000 || player.position() == player.duration()) {
                        return false
                    }
                }
                // Example with width 1080: x=300 is at most 360, so it counts as left and seeks
                // back 10 s. x=800 is at least 720, so it seeks forward. x=500 matches neither,
                // and the method returns false.
                val left = e.x <= width.toFloat() / 3f
                val right = e.x >= width.toFloat() / 3f * 2f
                if (left || right) {
                    callback?.let {
                        it.fastSeek(right)
                        fastSickView.showFromTap(right, PointF(e.x, e.y))
                        seekByTenSeconds(!left)
                        // The first fast seek prepares the video cache.
                        ensureCacheReady()
                    }
                    return true
                }
                return false
            }

            // Strictly between the thirds: for width 1080, x must lie in (360, 720). This is
            // always false while the overlay shows, so taps during a fast seek never count as
            // centre taps.
            private fun isCenterTap(e: MotionEvent): Boolean {
                return e.x > width.toFloat() / 3f && e.x < width.toFloat() / 3f * 2f && !fastSickView.isTapShowing
            }
        }
        gestureDetector = GestureDetectorCompat(context, listener).apply { setOnDoubleTapListener(listener) }
    }

    // Returning true on every event keeps the rest of each gesture (moves and ups) coming, so the
    // detector can recognise taps and double taps.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    // After the children are measured, this derives the fitted content size from the texture
    // view's measured box, the video's content size and the current scale type. It then sizes the
    // subtitles to match.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val fitType = videoView.contentScaleType
        VideoResizer.measure(contentSize, fitType, videoView.measuredWidth, videoView.measuredHeight, videoView.contentWidth, videoView.contentHeight)
        measureSubtitles()
    }

    // The seek bar goes to one of three places. In landscape it sits at this view's bottom minus
    // its margin. In portrait without a panel it sits on the video's bottom edge. Otherwise it
    // sits on top of the panel, with the ads panel preferred.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val lp = seekView.layoutParams as ViewGroup.MarginLayoutParams
        val left = lp.leftMargin
        val right = lp.rightMargin
        val bottom = lp.bottomMargin

        val panel = bottomAds ?: bottomPanel
        if (isLandscape) {
            seekView.layout(left + l, b - seekView.measuredHeight - bottom, r - right, b - bottom)
        } else if (panel == null) {
            seekView.layout(left + l, videoView.bottom - seekView.measuredHeight, r - right, videoView.bottom)
        } else {
            seekView.layout(left + l, panel.top - seekView.measuredHeight, r - right, panel.top)
        }

        // The smaller sum is twice a centre line. Example: video top 200 and bottom 800 give 1000,
        // so a 300 px subtitle view spans 350..650, centred at 500.
        val subtitleBottom = min(b + t, videoView.bottom + videoView.top)
        subtitleView.layout(l, (subtitleBottom - subtitleView.measuredHeight) / 2, r, (subtitleBottom + subtitleView.measuredHeight) / 2)

        // Re-run after layout because the seek bar and subtitle positions just changed.
        updateSubtitleTranslation()
    }

    protected open fun measureSubtitles() {
        subtitleView.measure(View.MeasureSpec.makeMeasureSpec(contentSize[0], View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(contentSize[1], View.MeasureSpec.EXACTLY))
    }

    // While the controls show, this lifts the subtitles by the amount they overlap the seek bar.
    // Example: subtitle bottom 700 and seek bar top 650 give translationY -50. It returns early
    // during an animation, because animateControls animates translationY to the same target.
    protected fun updateSubtitleTranslation() {
        if (controlsAnimator?.isRunning == true) {
            return
        }
        if (uiVisible) {
            val diff = if (subtitleView.bottom > seekView.top) {
                subtitleView.bottom - seekView.top
            } else {
                0
            }
            subtitleView.translationY = -diff.toFloat()
        } else {
            subtitleView.translationY = 0f
        }
    }

    // If an ad is already playing, the cover is hidden. Otherwise updateCover decides for the
    // current video, if there is one.
    override fun setCallback(callback: VideoPlayerListener.Callback) {
        this.callback = callback
        if (callback.isPlaying() && callback.isAdVisible()) {
            videoCover.visibility = View.INVISIBLE
        } else {
            videoFile?.let {
                updateCover(it)
            }
        }
    }

    fun getCallback(): VideoPlayerListener.Callback? {
        return callback
    }

    // Clears the callback only when it is the same instance, so a late detach of an old callback
    // cannot drop a newer one.
    override fun detachCallback(callback: VideoPlayerListener.Callback) {
        if (this.callback == callback) {
            this.callback = null
        }
    }

    /** Shows no still before the video plays. */
    fun hidePreview() {
        videoCover.visibility = View.GONE
    }

    /** Whether the still shows in place of a video that doesn't play yet. */
    fun isPreviewing(): Boolean = videoCover.visibility == View.VISIBLE && callback?.isPlaying() != true

    // Sets active to false first, so any start attempt while suspended returns early. The player
    // is then released through the callback.
    fun suspendPlayback() {
        active = false
        stopPlayback()
        cancelHideControls()
        updatePlayButtonImage()
    }

    // With a player present, there are three outcomes. A pending reload starts playback. An ended
    // player shows the end menu. Otherwise the surface is reattached and the video is rebound.
    // Without a callback or player, only the control visibility and play icon change.
    fun restorePlayback(pendingReload: Boolean) {
        active = true
        cancelHideControls()
        setUIVisibility(true)
        callback?.let {
            it.restore()
            val player = it.player
            if (player != null) {
                if (pendingReload) {
                    startPlayback(false)
                    setEndMenuVisible(false)
                } else if (player.isEnded()) {
                    setEndMenuVisible(true)
                } else {
                    // Hands the texture view back to the player before the video is rebound.
                    player.setSurface(videoView)
                    setEndMenuVisible(false)
                    videoFile?.let {
                        onVideoChanged(it)
                    }
                }
            }
        }
        updatePlayButtonImage()
    }

    // Orientation is updated first because updateSubtitleTextSize reads landscape. Any fast-seek
    // overlay is dismissed, and the current video is rebound for the new orientation.
    fun applyConfiguration(newConfig: Configuration) {
        updateOrientation(newConfig)
        updateSubtitleTextSize()
        fastSickView.hideDelayed()
        seekView.setFastSeekMode(false)
        bottomAds?.onOrientationChanged(newConfig)
        videoFile?.let {
            onVideoChanged(it)
        }
        // A second layout is requested 50 ms later, in addition to the immediate updates above.
        postDelayed(object : Runnable {
            override fun run() {
                requestLayout()
            }
        }, 50)
    }

    // A video that is still processing hides the bottom panel and skips control setup, but its
    // size is still applied. Times shown are ms/1000, so a position of 65 400 ms displays as 65.
    override fun onVideoChanged(videoFile: VideoFile) {
        landscape = checkLandscape(context)
        this.videoFile = videoFile
        seekView.updateTimeWidth(videoFile.duration)
        videoFileController?.updateVideo(videoFile)

        val player = callback?.player
        // The screen is kept on once the player is prepared. This method never clears the flag.
        if (player?.isPrepared() == true) {
            keepScreenOn = true
        }

        if (videoFile.isProcessing) {
            setBottomPanelVisible(false)
        } else {
            setBottomPanelVisible(true)
            val position = player?.position() ?: 0
            val duration = player?.duration() ?: 0
            seekView.updateControls(isLandscape, videoFile.isLive, shit != null)
            seekView.setDuration(duration)
            seekView.updateTimes(position / 1000, duration / 1000)
            seekView.setProgress(position)
            updateSeekFit(videoFile)

            bottomPanel?.let {
                it.setButtonsOnClickListener(buttonsListener)
                it.bind(videoFile) }
            bottomAds?.let {
                it.setAdsDataProvider(shit)
                it.setButtonOnClickListener(buttonsListener)
            }

            // The end menu needs the file to allow it, a non-stream video and no ads. Comments
            // need viewCallback present and returning false from canShowEndMenu. A null
            // viewCallback leaves comments hidden.
            endView.setMenuEnabled(videoFile.showEndMenu && !VideoAttachment.isStream(videoFile) && !hasAds())
            endView.setCommentsVisible(videoFile.commentsEnabled && !hasAds() && viewCallback?.canShowEndMenu() == false)
            endView.bind(videoFile)
            updatePlayButtonImage()

            if (callback?.isBuffering() == true) {
                toggleProgress(true)
            }
        }

        // Size source order: the player's subtitle range if it is non-empty, otherwise the file's
        // width and height when their product is positive. Otherwise the previous size is kept.
        val subtitle = player?.subtitleRange()
        if (subtitle != null && !subtitle.isEmpty) {
            videoWidth = subtitle.width
            videoHeight = subtitle.height
            videoView.setVideoSize(subtitle.width, subtitle.height)
        } else if (videoFile.width * videoFile.height > 0) {
            videoWidth = videoFile.width
            videoHeight = videoFile.height
            videoView.setVideoSize(videoFile.width, videoFile.height)
        }
        // Posted, so the fit state is computed from this view's width and height as they are when
        // the message runs.
        post(object : Runnable {
            override fun run() {
                applyFitType(videoView.contentScaleType)
            }
        })
    }

    // Compact mode only applies to a portrait screen showing a wider-than-tall video. For example,
    // 1920x1080 in portrait is compact, while 1080x1920 is default.
    protected open fun updateSeekFit(videoFile: VideoFile) {
        if (landscape || videoFile.height >= videoFile.width) {
            seekView.setDefaultMode()
        } else {
            seekView.setCompactMode()
        }
    }

    // When a callback with a player is loading, ended or seekable, no still is loaded, and e.a is
    // called with the cover and INVISIBLE unless playback has ended. In every other case,
    // including a null callback, the still is loaded.
    protected open fun updateCover(videoFile: VideoFile) {
        val callback = this.callback
        if (callback == null || callback.isLoading() || callback.isEnded() || callback.canSeek()) {
            if (callback != null && callback.player != null) {
                if (!callback.isEnded()) {
                    e.a(videoCover, View.INVISIBLE)
                }
                return
            }
        }
        // Prefers the first-frame URL and falls back to the big thumbnail when that URL is null or
        // empty.
        val urlBigThumb = if (videoFile.firstFrameUrl().isNullOrEmpty()) videoFile.urlBigThumb else videoFile.firstFrameUrl()!!
        loadCover(urlBigThumb, false, false)
    }

    // A cache hit is set synchronously. A miss loads on the io scheduler and sets the bitmap on
    // the main thread, and a failure is only logged. The cover's visibility is applied right away,
    // before an async load completes.
    protected open fun loadCover(path: String, darken: Boolean, animate: Boolean) {
        val cached = ImageLoader.getCached(path)
        if (cached == null) {
            ImageLoader.load(Uri.parse(path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
                videoCover.setImageBitmap(bitmap)
            }, { L.w(it, "no cover") })
        } else {
            videoCover.setImageBitmap(cached)
        }
        // Darkening draws black at alpha 153 of 255, which is 60%, over the image with SRC_ATOP.
        if (darken) {
            videoCover.setColorFilter(Color.argb(153, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        } else {
            videoCover.clearColorFilter()
        }
        if (animate) {
            e.a(videoCover, View.VISIBLE)
        } else {
            videoCover.visibility = View.VISIBLE
        }
    }

    // Hands the texture view to the player and uses canShowControls() as the autoplay flag. If the
    // player is already prepared, onFirstFrame runs here so the cover goes away. The error, end
    // menu and spinner are then reset.
    override fun onStart() {
        callback?.let {
            it.setVideoView(videoView)
            it.setAutoPlay(canShowControls())
            val player = it.player
            seekView.setDuration(player?.duration() ?: 0)
            if (player?.isPrepared() == true) {
                onFirstFrame()
            }
        }
        e.a(errorView, View.GONE)
        viewCallback?.onPlayerStateChanged()
        setEndMenuVisible(false)
        updatePlayButtonImage()
        toggleProgress(false)
        keepScreenOn = true
        if (playButton.visibility == View.VISIBLE) {
            refreshOverlay()
        }
    }

    // Whatever the flag says, any pending spinner is cancelled and the spinner is hidden.
    override fun onLoadingChanged(loading: Boolean) {
        toggleProgress(false)
    }

    override fun onPause() {
        keepScreenOn = false
    }

    // The spinner appears only if the buffering outlasts toggleProgress's one-second delay.
    override fun onBufferingStarted() {
        toggleProgress(true)
    }

    override fun onCompleted() {
        showEndState()
    }

    // Shows the end menu, resets fast-seek mode and controls, fills the seek bar to the full
    // duration, and loads the darkened cover. The cover uses the first-frame URL when it is
    // non-null, otherwise the big thumbnail.
    fun showEndState() {
        keepScreenOn = false
        updatePlayButtonImage()
        seekView.setFastSeekMode(false)
        setUIVisibility(true)
        setEndMenuVisible(true)
        e.a(playButton, View.GONE)
        val p = callback?.player
        val duration = if (p == null) 0 else p.duration()
        val endTime = duration / 1000
        val position = callback?.player?.position() ?: 0
        val pos = position / 1000
        // Uses whole seconds. Example: 118 500 ms of 120 000 ms gives 118/120 ≈ 0.983, which is
        // above 0.98. A duration under one second gives endTime 0, and progress becomes 1.
        val progress = if (endTime != 0) pos.toFloat() / endTime.toFloat() else 1f
        if (endTime == pos || progress > 0.98f) {
            setEndMenuVisible(true)
        }
        // The bar is set to the full duration whatever the actual position is.
        seekView.setProgress(duration)
        seekView.updateTimes(pos, endTime)
        videoFile?.let {
            endView.bind(it)
            var thumb = it.firstFrameUrl()
            if (thumb == null) {
                thumb = it.urlBigThumb
            }
            loadCover(thumb, true, true)
        }
    }

    // Schedules the spinner through toggleProgress. It appears after one second unless a later
    // loading change, start or end menu cancels it first.
    override fun onPlaybackReady() {
        callback?.let {
            if (!it.hasError()) {
                RotationUtils.setVisibility(errorView, View.GONE)
            }
        }
        toggleProgress(true)
    }

    override fun onSecondaryProgress(bufferedPercentage: Int) {
        seekView.setSecondaryProgress(bufferedPercentage)
    }

    // Inputs are in milliseconds. The bar takes raw milliseconds, but the time text changes only
    // when the whole second changes: 65 400 ms followed by 65 900 ms triggers one updateTimes.
    // Nothing updates while the user drags.
    override fun onProgress(position: Int, duration: Int) {
        if (seeking) {
            return
        }
        val seconds = duration / 1000
        if (durationSeconds != seconds) {
            durationSeconds = seconds
            seekView.setDuration(duration)
        }
        seekView.setProgress(position)
        val currentSeconds = position / 1000
        if (positionSeconds != currentSeconds) {
            positionSeconds = currentSeconds
            seekView.updateTimes(currentSeconds, seconds)
        }
    }

    // Non-positive sizes are ignored. The fields are written on the calling thread. The posted
    // runnable reads them when it runs, so the latest size wins.
    override fun onVideoSizeChanged(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            videoWidth = width
            videoHeight = height
            RotationUtils.runOnUiThread(object : Runnable {
                override fun run() {
                    videoView.setVideoSize(videoWidth, videoHeight)
                }
            })
        }
    }

    // Hides the controls but shows the decor, cancels a pending spinner, shows the error text,
    // hides the spinner and shows the darkened big thumbnail.
    override fun onError(messageRes: Int) {
        setUIVisibility(false)
        setDecorViewVisibility(true)
        errorView.setText(messageRes)
        RotationUtils.cancel(showProgressTask)
        e.a(errorView, View.VISIBLE)
        e.a(progressView, View.GONE)
        videoFile?.let {
            loadCover(it.urlBigThumb, true, true)
        }
    }

    // Acts only while the cover is visible. If controls are meant to be shown, they are shown
    // again and the auto-hide is started.
    override fun onFirstFrame() {
        if (videoCover.visibility == View.VISIBLE) {
            e.a(videoCover, View.INVISIBLE)
            if (uiVisible) {
                setUIVisibility(true)
                scheduleHideControls()
            }
        }
    }

    override fun isActive(): Boolean {
        return active
    }

    override fun getParentView(): ViewGroup? {
        return parent as? ViewGroup
    }

    override fun getPlayerType(): VideoTracker.PlayerType {
        return VideoTracker.PlayerType.FULLSCREEN
    }

    override fun getScreen(): VideoTracker.Screen {
        return if (landscape) VideoTracker.Screen.LANDSCAPE else VideoTracker.Screen.PORTRAIT
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    // Like the other fixed answers around it, this treats the view as a fullscreen, controllable,
    // non-embedded player that is fully on screen and centred, with no view pager.
    override fun isFullscreenEnabled(): Boolean {
        return true
    }

    override fun isEmbedded(): Boolean {
        return false
    }

    override fun isControllable(): Boolean {
        return true
    }

    override fun getPercentageOnScreen(): Float {
        return 1f
    }

    override fun getScreenCenterDistance(): Int {
        return 0
    }

    override fun getViewPager(): View? {
        return null
    }

    // Only user drags are handled here. The time text follows in whole seconds, and a visible end
    // menu is hidden once the user starts scrubbing.
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val currentSeconds = progress / 1000
            if (positionSeconds != currentSeconds) {
                positionSeconds = currentSeconds
                seekView.updateTimes(currentSeconds, durationSeconds)
            }
            if (endView.visibility == View.VISIBLE) {
                setEndMenuVisible(false)
            }
        }
    }

    // Pauses the player for the drag and records the start second. The controls stay visible, with
    // the auto-hide cancelled.
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seeking = true
        seekStartSeconds = positionSeconds
        callback?.player?.pause()
        if (callback?.isPlaying() == true) {
            e.a(playButton, View.GONE)
        }
        setEndMenuVisible(false)
        cancelHideControls()
        setUIVisibility(true)
    }

    // Resumes, then seeks to the bar's millisecond value. The rewind is tracked from
    // seekStartSeconds to progress/1000.
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        callback?.let {
            it.player?.resume()
            it.seekTo(progress)
            if (seekStartSeconds >= 0) {
                it.tracker()?.trackRewind(seekStartSeconds, progress / 1000, VideoTracker.RewindType.SLIDER)
            }
        }
        seekView.updateTimes(progress / 1000, videoFile?.duration ?: 0)

        if (callback?.isPlaying() == true) {
            e.a(playButton, View.GONE)
            viewCallback?.onPlayerStateChanged()
        }

        updatePlayButtonImage()
        scheduleHideControls()
        // Cleared last, so onProgress updates stay ignored until the seek has been issued.
        seeking = false
        seekStartSeconds = -1
    }

    fun cancelHideControls() {
        if (hideControlsTask != null) {
            RotationUtils.cancel(hideControlsTask)
            hideControlsTask = null
        }
    }

    // Replaces any pending hide. After 3000 ms, controls and decor hide only if a callback exists
    // and canSeek() returns false. A null callback hides nothing.
    fun scheduleHideControls() {
        cancelHideControls()
        hideControlsTask = object : Runnable {
            override fun run() {
                val cb = callback
                if (cb?.canSeek() == false) {
                    setUIVisibility(false)
                    setDecorViewVisibility(false)
                }
                hideControlsTask = null
            }
        }
        RotationUtils.postDelayed(hideControlsTask, 3000)
    }

    // Also used in onStart as the player's autoplay flag. Subclasses may override it.
    protected open fun canShowControls(): Boolean {
        return true
    }

    // Always returns true so the gesture handlers report the tap as consumed. Auto-hide is
    // scheduled only when showing, a callback exists and playback has not ended.
    fun toggleControls(): Boolean {
        val visible = !uiVisible
        setUIVisibility(visible)
        setDecorViewVisibility(visible)
        if (uiVisible && callback?.isEnded() == false) {
            scheduleHideControls()
        }
        return true
    }

    // Every call passes hiddenSilently=true. On API 21+ in power-save mode, the animation is
    // posted instead of run immediately.
    fun setUIVisibility(visible: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode) {
            post(object : Runnable {
                override fun run() {
                    animateControls(visible, true)
                }
            })
        } else {
            animateControls(visible, true)
        }
    }

    protected open fun setDecorViewVisibility(visible: Boolean) {
        viewCallback?.onDecorVisibilityChanged(visible)
    }

    // Updates uiVisible and hiddenSilently at once, cancels the previous animation, and builds a
    // 300 ms set that animates all targets together.
    protected open fun animateControls(visible: Boolean, hiddenSilently: Boolean) {
        uiVisible = visible
        this.hiddenSilently = hiddenSilently
        // A pending auto-hide is dropped here, so callers wanting auto-hide must schedule it after
        // this runs.
        cancelHideControls()
        controlsAnimator?.cancel()
        controlsAnimator = AnimatorSet().apply { duration = 300 }
        RotationUtils.cancelAnimation(playButton)

        controlsAnimator!!.interpolator = VideoInterpolators.defaultInterpolator()
        // Show path: fades to full alpha and lifts the subtitles by their overlap with the seek
        // bar. Visibilities are switched on at the animation start so the fade-in is visible.
        if (visible) {
            updatePlayButtonImage()
            val subtitleDiff = if (subtitleView.bottom > seekView.top) {
                subtitleView.bottom - seekView.top
            } else {
                0
            }
            val animators = ArrayList<Animator>()
            animators.add(ObjectAnimator.ofFloat(playButton, View.ALPHA, 1f))
            animators.add(ObjectAnimator.ofFloat(scrimView, View.ALPHA, 1f))
            animators.add(ObjectAnimator.ofFloat(seekView, View.ALPHA, 1f))
            animators.add(ObjectAnimator.ofFloat(subtitleView, View.TRANSLATION_Y, -subtitleDiff.toFloat()))
            toolBar?.let {
                animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, 1f))
            }
            bottomPanel?.let { animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, 1f)) }
            controlsAnimator!!.playTogether(animators)
            controlsAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    toolBar?.visibility = View.VISIBLE
                    refreshOverlay()
                    // Landscape or ads mode sets the bottom panel to GONE. Otherwise
                    // bottomPanelIsHidden picks INVISIBLE over VISIBLE.
                    bottomPanel?.visibility = if (!isLandscape && !hasAds()) if (bottomPanelIsHidden) View.INVISIBLE else View.VISIBLE else View.GONE
                    // The play button stays GONE on error, at the end, while buffering, or while
                    // the spinner or end view is showing.
                    playButton.visibility = if (callback?.hasError() == true || callback?.isEnded() == true || callback?.isBuffering() == true || (progressView.visibility == View.VISIBLE) || endView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    controlsAnimator = null
                }
            })
        } else {
            // Hide path: the play button, toolbar and panel fade out, and the subtitles drop back.
            // Visibilities are switched off only when the fade ends.
            val animators = ArrayList<Animator>()
            animators.add(ObjectAnimator.ofFloat(playButton, View.ALPHA, 0f))
            // The scrim and seek bar fade out only for a silent hide. Otherwise they animate to
            // alpha 1 and stay visible.
            animators.add(ObjectAnimator.ofFloat(scrimView, View.ALPHA, if (hiddenSilently) 0f else 1f))
            animators.add(ObjectAnimator.ofFloat(seekView, View.ALPHA, if (hiddenSilently) 0f else 1f))
            animators.add(ObjectAnimator.ofFloat(subtitleView, View.TRANSLATION_Y, 0f))
            toolBar?.let { animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0f)) }
            bottomPanel?.let { animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0f)) }
            controlsAnimator!!.playTogether(animators)
            controlsAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    refreshOverlay()
                    toolBar?.visibility = View.GONE
                    playButton.visibility = View.GONE
                    bottomPanel?.visibility = View.GONE
                    controlsAnimator = null
                    // After a silent hide without ads, the seek view is called with
                    // setFastSeekEnabled(false, false).
                    if (!hasAds() && hiddenSilently) {
                        seekView.setFastSeekEnabled(false, false)
                    }
                }
            })
        }
        controlsAnimator!!.start()
    }

    // Decides the seek bar and scrim visibility. When controls are shown, they go GONE only if
    // there is an error or a visible cover and the callback reports it is not playing. When
    // controls are hidden, they go GONE only after a silent hide.
    private fun refreshOverlay() {
        val adsMode = hasAds()
        var visibility = View.VISIBLE
        var alpha = 1f
        if (uiVisible) {
            if ((callback != null && callback!!.hasError()) || videoCover.visibility == View.VISIBLE) {
                if (callback?.isPlaying() == false) {
                    alpha = 0f
                    visibility = View.GONE
                }
            }
        } else if (hiddenSilently) {
            alpha = 0f
            visibility = View.GONE
        }
        // Changes are applied only when the scrim's alpha or visibility differs from the target.
        // In ads mode the seek bar is always GONE.
        if (!swipingNow) {
            if (scrimView.alpha != alpha || scrimView.visibility != visibility) {
                seekView.visibility = if (adsMode) View.GONE else visibility
                scrimView.visibility = visibility
            }
        }
    }

    // Maps each quality menu item to the code passed to setQuality. Unknown ids do nothing.
    fun selectQuality(id: Int) {
        when (id) {
            R.id.video_quality_240 -> setQuality(2)
            R.id.video_quality_360 -> setQuality(3)
            R.id.video_quality_480 -> setQuality(4)
            R.id.video_quality_720 -> setQuality(5)
            R.id.video_quality_1080 -> setQuality(6)
            R.id.video_quality_1440 -> setQuality(7)
            R.id.video_quality_2160 -> setQuality(8)
            R.id.video_quality_hls -> setQuality(-2)
        }
    }

    // Applies only if there is no player or the code differs from the player's current quality,
    // and never for -1. The choice is stored for the current network type, the host is notified,
    // and the controls and play button are hidden.
    private fun setQuality(quality: Int) {
        val player = callback?.player
        if ((player == null || quality != player.quality()) && quality != -1) {
            VideoCache.setQuality(quality, ConnectionUtils.currentNetworkType())
            viewCallback?.onQualityChanged(quality)
            setUIVisibility(false)
            playButton.visibility = View.GONE
        }
    }

    // The top of the scrim is drawn in landscape, or when the fitted content is at least as tall
    // as the texture view: for example, 1920 content in a 1920 view.
    protected open fun updateDrawTop(visible: Boolean) {
        scrimView.setDrawTop(visible || contentSize[1] >= videoView.measuredHeight)
    }

    // Showing is delayed 1000 ms, so buffering that lasts under a second never shows the spinner.
    // When the delayed task runs before the end, it shows the spinner and hides the play button.
    // Hiding cancels any pending show and hides the spinner at once.
    protected open fun toggleProgress(visible: Boolean) {
        if (visible) {
            if (showProgressTask == null) {
                showProgressTask = object : Runnable {
                    override fun run() {
                        if (callback?.isEnded() == false) {
                            RotationUtils.setVisibility(progressView, View.VISIBLE)
                            RotationUtils.setVisibility(playButton, View.GONE)
                        }
                        showProgressTask = null
                    }
                }
                // Posted only when no task is pending, so the first request's timer is kept.
                RotationUtils.postDelayed(showProgressTask, 1000)
            }
        } else {
            if (showProgressTask != null) {
                RotationUtils.cancel(showProgressTask)
                showProgressTask = null
            }
            RotationUtils.setVisibility(progressView, View.GONE)
        }
    }

    // Calls e.a with VISIBLE only when the callback reports playing. Without a callback, or while
    // paused, it does nothing.
    protected open fun showPlayButtonIfPaused() {
        if (callback?.isPlaying() == true) {
            e.a(playButton, View.VISIBLE)
        }
    }

    // Does nothing without a callback, while already playing, or while inactive. A forced restart
    // rewinds and resets the bar to 0. A missing player is loaded, with the controls hidden and
    // the spinner scheduled. An existing player is told to play.
    fun startPlayback(forceRestart: Boolean) {
        callback?.let {
            if (it.isPlaying() || !active) {
                return
            }
            if (forceRestart) {
                it.restart()
                seekView.setProgress(0)
                seekView.updateTimes(0, videoFile?.duration ?: 0)
            } else if (it.player == null) {
                setUIVisibility(false)
                toggleProgress(true)
                it.load(this)
            } else {
                it.play(this)
            }
            setEndMenuVisible(false)
            updatePlayButtonImage()
            keepScreenOn = true
            // A new start clears the ad nesting count.
            bufferingCount = 0
            showPlayButtonIfPaused()
            scheduleHideControls()
        }
    }

    fun stopPlayback() {
        callback?.release()
        updatePlayButtonImage()
    }

    // The cache is prepared at most once per view, on the first fast seek.
    private fun ensureCacheReady() {
        if (!cacheEnabled) {
            VideoCache.prepare()
            cacheEnabled = true
        }
    }

    // Only the first of nested ad starts records whether playback was already stopped. Every start
    // stops playback.
    override fun onAdStarted(url: String?) {
        if (bufferingCount == 0 && callback?.isPlaying() == false) {
            pausedBeforeMenu = true
        }
        bufferingCount++
        cancelHideControls()
        stopPlayback()
    }

    // Acts only when the last nested ad finishes while the view is active. For example, two starts
    // followed by one finish leave the count at 1, so nothing happens.
    override fun onAdFinished(url: String?) {
        bufferingCount--
        if (bufferingCount == 0 && active) {
            // Resumes only when playback was running before the ad, has not ended, and
            // viewCallback exists and returns false from canAutoplay.
            if (!pausedBeforeMenu && callback?.isEnded() == false && viewCallback?.canAutoplay() == false) {
                startPlayback(false)
            }
            pausedBeforeMenu = false
            updatePlayButtonImage()
            scheduleHideControls()
        }
    }

    // True while at least one onAdStarted has not been matched by onAdFinished.
    val isBuffering: Boolean
        get() = bufferingCount > 0

    fun updatePlayButtonImage() {
        val playing = callback != null && callback!!.isPlaying()
        playButton.setImageResource(if (playing) R.drawable.ic_pause_shadow_96 else R.drawable.ic_play_shadow_96)
    }

    // Showing also cancels the spinner, hides the fast-seek overlay after a delay and hides the
    // play button. Hiding only hides the end view.
    protected fun setEndMenuVisible(show: Boolean) {
        if (show) {
            toggleProgress(false)
            fastSickView.hideDelayed()
        }
        e.a(endView, if (show) View.VISIBLE else View.GONE)
        if (show) {
            e.a(playButton, View.GONE)
        }
    }

    // When the fast-seek overlay closes, a pending double-tap seek is reported once, from
    // seekStartSeconds to the last shown second. Controls then hide unless playback ended or there
    // is no callback.
    override fun onHidden() {
        if (seekStartSeconds >= 0) {
            callback?.tracker()?.trackRewind(seekStartSeconds, positionSeconds, VideoTracker.RewindType.DOUBLE_TAP)
            seekStartSeconds = -1
        }
        if (callback?.isEnded() == false) {
            setUIVisibility(false)
            setDecorViewVisibility(false)
        }
    }

    override fun dismiss() {

    }

    // Moves only the local seek bar by ±10 000 ms. SeekBar clamps progress to its range, so 5 000
    // ms minus 10 000 ms gives 0.
    private fun seekByTenSeconds(plus: Boolean) {
        videoFile?.let {
            val sb = seekView.seekBar
            val diff = (if (plus) 1000 else -1000) * 10
            sb.progress = sb.progress + diff
            seekView.updateTimes(seekView.seekBar.progress / 1000, it.duration)
        }
    }

    // Besides returning the orientation, this updates landscape and the scrim's top drawing.
    private fun checkLandscape(context: Context): Boolean {
        return updateOrientation(context.resources.configuration)
    }

    private fun updateOrientation(newConfig: Configuration):Boolean {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        updateDrawTop(landscape)
        return landscape
    }

    // The size is a fraction scaled by the user's font scale: 0.0533 in landscape and 0.067 in
    // portrait. At font scale 1.0 in portrait, that is 0.067.
    private fun updateSubtitleTextSize() {
        subtitleView.setFractionalTextSize(subtitleView.fontScale * if (landscape) 0.0533f else 0.067f)
    }

    // Without an ads panel, the bottom panel is VISIBLE only when not flagged hidden, in portrait,
    // requested and with controls shown. Otherwise it is INVISIBLE, which keeps its layout space.
    // With an ads panel, the bottom panel is GONE and the ads panel is VISIBLE regardless of the
    // argument.
    private fun setBottomPanelVisible(visible: Boolean) {
        if (bottomAds == null) {
            bottomPanel?.visibility = if (!bottomPanelIsHidden && !isLandscape && visible && uiVisible) View.VISIBLE else View.INVISIBLE
        } else {
            bottomPanel?.visibility = View.GONE
            bottomAds!!.visibility = View.VISIBLE
        }
    }

    protected fun hasAds(): Boolean {
        return shit != null
    }

    override fun onCues(cues: List<Cue>) {
        subtitleView.setCues(cues)
    }

    // Reschedules the auto-hide and ignores requests while a resize animation runs. It animates
    // the cover and the video from their current rects to the new fit over 350 ms. When each
    // animation ends, it applies the scale type and clears its animator field.
    private fun toggleResize() {
        scheduleHideControls()
        if (coverAnimator == null && videoAnimator == null) {
            val old = VideoResizer.nextFitType(videoView.contentScaleType, videoHeight.toFloat() / videoWidth.toFloat(), height.toFloat() / width.toFloat())
            // The applied type is the opposite of what nextFitType returns for the current state.
            // If it returns CROP, FIT is applied, and for anything else CROP is applied.
            val fitType = if (old == VideoResizer.VideoFitType.CROP) VideoResizer.VideoFitType.FIT else VideoResizer.VideoFitType.CROP
            applyFitType(fitType)
            VideoResizer.fillRect(coverRect, videoCover)
            val coverScaleType = videoCover.contentScaleType
            // Starts and ends on the same rect, so only the scale type changes during the
            // animation.
            val b1 = VideoResizeAnimator(coverRect, null, coverScaleType, coverRect, fitType,false, videoCover)
            b1.setDuration(350)
            b1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    videoCover.setContentScaleType(fitType)
                    coverAnimator?.removeAllListeners()
                    coverAnimator?.removeAllUpdateListeners()
                    coverAnimator = null
                }
            })
            b1.start()
            coverAnimator = b1
            VideoResizer.fillRect(videoRect, videoView)
            val videoScaleType = videoView.contentScaleType
            val b2 = VideoResizeAnimator(videoRect, null, videoScaleType, videoRect, fitType, false, videoView)
            b2.setDuration(350)
            b2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    videoView.setContentScaleType(fitType)
                    videoAnimator?.removeAllListeners()
                    videoAnimator?.removeAllUpdateListeners()
                    videoAnimator = null
                }
            })
            b2.start()
            videoAnimator = b2
            callback?.tracker()?.trackResize(fitType == VideoResizer.VideoFitType.CROP, VideoTracker.ResizeAction.BUTTON)
        }
    }

    // Below API 20 a copy of the insets is kept. Either way the insets pass on to the superclass.
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            this.insets = Rect(insets)
        }
        return super.fitSystemWindows(insets)
    }

    // The resize button shows only when VideoResizer.canResize accepts the view and video sizes.
    // Its CROP or FIT state then comes from nextFitType. The return value says whether resizing is
    // possible.
    protected open fun applyFitType(oldFit: VideoResizer.VideoFitType): Boolean {
        return if (VideoResizer.canResize(height, width, videoHeight, videoWidth)) {
            seekView.setResizeButtonVisibility(true)
            val fit = VideoResizer.nextFitType(oldFit, videoHeight.toFloat() / videoWidth.toFloat(), height.toFloat() / width.toFloat())
            if (fit == VideoResizer.VideoFitType.CROP) {
                seekView.setCropState()
            } else if (fit == VideoResizer.VideoFitType.FIT) {
                seekView.setFitState()
            }
            true
        } else {
            seekView.setResizeButtonVisibility(false)
            false
        }
    }

    // Host hooks. In this view, quality changes, decor visibility, dismissal, end-menu and
    // autoplay checks, comment requests and player state changes are all reported through it.
    interface ViewCallback {
        fun onMenuItemSelected(itemId: Int)
        fun onQualityChanged(quality: Int)
        fun onDecorVisibilityChanged(visible: Boolean)
        fun dismiss()
        fun canShowEndMenu(): Boolean
        fun canAutoplay(): Boolean
        fun onCommentRequested()
        fun onPlayerStateChanged()
    }

    // Supplies the content of the ads panel. Setting an instance into shit switches the view into
    // ads mode.
    abstract class AdsDataProvider : Serializer.StreamParcelableAdapter() {
        abstract val title: String?
        abstract val subtitle: String?
        abstract val adUrl: String?
        abstract val owner: Owner?
        abstract val duration: Int

        abstract fun prepare(context: Context)
        open fun onAttached(context: Context) {}
        open fun onDetached(context: Context) {}
    }

    companion object {}

    // One shared instance serves the seek view, end view, error view, play button and both bottom
    // panels, and routes every click to handleClick.
    inner class ButtonsListener : View.OnClickListener {

        override fun onClick(v: View) {
            handleClick(v)
        }
    }

    // Dispatches on the view's tag by string equality. Unknown or null tags do nothing. Only
    // "play" is tagged in this class.
    protected open fun handleClick(v: View) {
        val tag = v.tag
        if (tag == "play") {
            togglePlayPause()
        } else if (tag == "end_reply") {
            startPlayback(true)
        } else if (tag == "end_like") {
            videoFileController?.openFeedEntry(context)
        } else if (tag == "end_add" || tag == "bottom_add") {
            viewCallback?.onMenuItemSelected(R.id.add)
            scheduleHideControls()
        } else if (tag == "bottom_like") {
            videoFileController?.openFeedEntry(context)
        } else if (tag == "bottom_share") {
            cancelHideControls()
            videoFileController?.shareVideo(context)
            viewCallback?.onCommentRequested()
        } else if (tag == "bottom_comment") {
            val controller = videoFileController
            // If the controller exists and showMenu returns false, the host is dismissed and no
            // comment is requested.
            if (controller != null && !controller.showMenu(context)) {
                viewCallback?.dismiss()
                return
            }
            viewCallback?.onCommentRequested()
        } else if (tag == "retry") {
            callback?.load(this)
        } else if (tag == "settings") {
            viewCallback?.onMenuItemSelected(R.id.video_settings)
        } else if (tag == "fullscreen") {
            handleFullscreen()
        } else if (tag == "resize") {
            toggleResize()
        }
    }

    // The auto-hide is rescheduled first. Playing stops playback and tracks a pause. Otherwise
    // play is requested: an ended video restarts, and anything else starts playback and tracks a
    // play. Without a callback nothing happens.
    private fun togglePlayPause() {
        val cb = callback
        if (cb != null) {
            scheduleHideControls()
            if (cb.isPlaying()) {
                callback?.stop()
                updatePlayButtonImage()
                cb.tracker()?.trackPause()
            } else {
                cb.requestPlay()
                if (cb.isEnded()) {
                    cb.restart()
                } else {
                    startPlayback(false)
                    cb.tracker()?.trackPlay()
                }
            }
        }
    }

    // Without an orientation helper, the host is dismissed. A locked helper is unlocked and given
    // 1 in landscape or 0 otherwise. An unlocked helper is locked to the current orientation.
    protected open fun handleFullscreen() {
        val listener = orientationListener
        if (listener == null) {
            viewCallback?.dismiss()
        } else {
            callback?.tracker()?.trackFullscreen(VideoTracker.FullscreenTransition.TAP)
            scheduleHideControls()
            if (listener.isLocked) {
                listener.unlock()
                // The value passed depends only on isLandscape at the moment of the tap.
                listener.setOrientation(if (isLandscape) 1 else 0)
            } else {
                if (isLandscape) {
                    listener.lockLandscape()
                } else {
                    listener.lockPortrait()
                }
            }
        }
    }
}
