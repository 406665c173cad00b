/*
 * Shows one VideoFile fullscreen inside a swipe-to-dismiss layout, using an auto-player taken from
 * VideoAutoPlayerFactory and handing it back on release. onCreate reads the file and flags from
 * the intent and wires the VideoView, toolbar, panels and overlays into the SwipeLayout. It then
 * builds the file and menu controllers and starts playback. Lifecycle events go to a VideoDelegate
 * through open onVideo* hooks, while the onHost* overrides do the pause, resume, configuration and
 * release work. Menu item ids are routed in onMenuItemSelected, and back, swipe release,
 * navigation back and dismiss all fade the views out before finishing.
 */
package com.vk.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.content.Context
import android.content.Intent
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.media.player.VideoPlayer
import com.vk.media.player.VideoPlayerUtils
import com.vk.media.player.video.VideoResizer
import com.vk.video.actions.VideoActions
import com.vk.video.view.VideoBottomPanelView
import com.vk.video.view.VideoToolbarView
import com.vk.video.view.VideoView
import com.syvitix.android.RotationUtils
import com.syvitix.android.VKActivity
import com.syvitix.android.media.AutoPlay
import com.syvitix.android.media.PlayerErrors
import com.syvitix.android.media.VideoAutoPlayer
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.syvitix.android.media.VideoPlayerListener
import com.syvitix.android.media.VideoTracker
import com.vk.statistic.Statistic
import com.syvitix.android.ui.layout.AbstractSwipeLayout
import com.syvitix.android.ui.layout.AbstractSwipeLayout.Inset
import com.syvitix.android.ui.layout.SwipeLayout
import com.syvitix.android.ui.widget.VideoPlayerAdsPanel
import com.syvitix.android.utils.OrientationHelper
import xsna.ToastUtils
import delegate.VideoDelegate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Acts as the callback for the delegate, file controller, overlay, toolbar actions, window helper,
 * video view, auto-player and swipe layout, so most of its members are small adapters that forward
 * to the player, the view or one of the controllers.
 */
open class VideoActivity : VKActivity(), VideoDelegate.Callback, VideoFileController.Listener, PlayerOverlayController.PlayerOverlayCallback, VideoActions.VideoActionsCallback, WindowHelper.Callback, VideoView.ViewCallback, AutoPlay.AutoPlayListener, AbstractSwipeLayout.NavigationCallback {

    private var orientationHelper: OrientationHelper? = null
    private var fileController: VideoFileController? = null
    private var menuController: VideoMenuController? = null
    private var playerController: PlayerOverlayController? = null
    /**
     * The player's auto-play listener from before this screen took it over; it is captured in
     * onCreate and handed back in onHostRelease. When it is null, the player is stopped instead.
     */
    private var playbackListener: AutoPlay.AutoPlayListener? = null
    private var toolbarView: VideoToolbarView? = null

    private var player: VideoAutoPlayer? = null
    private var videoView: VideoView? = null
    private var swipeLayout: SwipeLayout? = null
    private var adsDataProvider: VideoView.AdsDataProvider? = null

    /**
     * Set by onCommentRequested from the player's current playing state, read and reset by the
     * next onHostResume so playback resumes only if it was running before a menu or share left the
     * screen.
     */
    private var wasPlayingBeforeMenu = false
    /**
     * False until the first onHostResume; that first resume only flips it, and later resumes
     * reattach the overlay and restore playback.
     */
    private var hasResumed: Boolean = false

    /**
     * Read from the "withoutMenu" extra; when true, canShowEndMenu reports true and
     * updateOrientation skips rebinding the toolbar.
     */
    private var withoutMenu = false

    private var videoDelegate: VideoDelegate? = null
    private val disposables = CompositeDisposable()

    /**
     * Reports a screen-rotation fullscreen transition to the tracker only when the activity is
     * resumed, the orientation helper is not locked and no menu is shown.
     */
    private val orientationCallback = object : OrientationHelper.OrientationCallback {
        override fun onOrientationChanged(rotation: Int) {
            if (isActivityResumed()) {
                val helper = orientationHelper
                if (helper != null && !helper.isLocked()) {
                    val menuController = menuController
                    if (menuController != null && !menuController.isMenuShown()) {
                        player?.videoTracker?.onFullscreenTransition(VideoTracker.FullscreenTransition.SCREEN_ROTATION)
                    }
                }
            }
        }
    }

    private val windowHelper: WindowHelper

    /**
     * The helper takes the activity as its callback, so it exists before onCreate touches the
     * window.
     */
    init {
        windowHelper = WindowHelper(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoDelegate = createVideoDelegate(this, this)

        // The layout is inflated by hand so fitsSystemWindows can be turned off before it becomes
        // the content view.
        val view = View.inflate(this, R.layout.video_fullscreen, null)
        view.fitsSystemWindows = false
        swipeLayout = view.findViewById(R.id.swipe_layout) as SwipeLayout
        swipeLayout!!.navigationCallback = this
        setContentView(view)

        windowHelper.setupWindow(window, false, true)
        windowHelper.attachWindow(window)

        playerController = PlayerOverlayController(this, this)

        // Without an intent or a "file" extra there is nothing to play, so the activity closes
        // before any player is fetched.
        val file = intent?.getParcelableExtra<VideoFile>("file")
        if (file == null || intent == null) {
            finish()
            return
        }

        // Restricted videos show the player's error message and close without building a player.
        if (file.isRestricted()) {
            ToastUtils.show(PlayerErrors.getMessage(7))
            finish()
            return
        }

        adsDataProvider = intent.getParcelableExtra("ads")

        // The auto-player is shared through the factory, so any listener it already has is saved
        // further down and restored on release.
        player = VideoAutoPlayerFactory.getInstance().getAutoPlayer(file)
        withoutMenu = intent.getBooleanExtra("withoutMenu", withoutMenu)

        val adsPanel = findViewById(R.id.ads_panel) as VideoPlayerAdsPanel
        val bottomPanel = findViewById(R.id.bottom_panel) as VideoBottomPanelView

        // Track device orientation changes
        val helper = OrientationHelper(this)
        with (helper) {
            addCallback(orientationCallback)
            enable()
        }

        orientationHelper = helper

        toolbarView = findViewById(R.id.toolbar) as VideoToolbarView
        toolbarView!!.videoActionsCallback = this
        videoView = findViewById(R.id.video_layout) as VideoView
        // Binds the view to the player, toolbar, panels and orientation helper; the ads provider
        // and panel are set only when an "ads" extra was given.
        videoView?.apply {
            this?.videoFile = player?.videoFile

            player?.addPlayerListener(this)
            fileController?.addListener(this)
            fileController?.addListener(this@VideoActivity)

            this?.videoFileController = fileController
            this?.bottomPanel = bottomPanel
            this?.bottomPanelIsHidden = intent.getBooleanExtra("withoutBottom", false)
            this?.setOrientationListener(orientationHelper!!)
            this?.toolBar = toolbarView
            this?.setViewCallback(this@VideoActivity)
            this?.setUseVideoCover(true)
            this?.setUIVisibility(false)

            if (hasAdsDataProvider()) {
                this?.shit = adsDataProvider
                this?.bottomAds = adsPanel
            }

            // The "withoutPreview" extra hides the preview before the first video is bound.
            if (intent.getBooleanExtra("withoutPreview", false)) {
                this?.hidePreview()
            }

            this?.onVideoChanged(file)
            this?.videoView?.setContentScaleType(VideoResizer.VideoFitType.FIT_ONE_DIMEN_SMART)
            this?.videoCover?.setContentScaleType(VideoResizer.VideoFitType.FIT_ONE_DIMEN_SMART)
        }

        val swipeLayout = swipeLayout
        if (swipeLayout != null) {
            // Toggle the controls when the drag area is tapped
            swipeLayout.findViewById<View>(R.id.drag_view).setOnTouchListener(object : View.OnTouchListener {

                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        videoView?.toggleControls()
                    }

                    return true
                }
            })

            swipeLayout.setBackgroundColor(Color.BLACK)
            // Control views are shown and hidden together with the UI, while the overlay views
            // added below sit over the video; the Inset values choose which system insets each one
            // is padded by.
            swipeLayout.addControlView(toolbarView, Inset.SIDE)
            swipeLayout.addControlView(adsPanel, Inset.BOTTOM)
            swipeLayout.addControlView(bottomPanel, Inset.BOTTOM)

            with(videoView!!) {
                swipeLayout.addControlView(scrimView, Inset.NONE)
                swipeLayout.addOverlayView(seekView, Inset.SIDE)
                swipeLayout.addOverlayView(endView, Inset.NONE)
                swipeLayout.addOverlayView(errorView, Inset.NONE)
                swipeLayout.addOverlayView(playButton, Inset.NONE)
                swipeLayout.addOverlayView(fastSickView, Inset.NONE)
                swipeLayout.addOverlayView(subtitleView, Inset.NONE)
            }
        }

        playerController?.attach()
        windowHelper.setEnabled(true)

        // The order matters: the player is put into fullscreen mode, trackers are handed over, the
        // controllers are built, analytics data is set, and only then is fullscreen started and
        // playback begun.
        player?.let {
            it.prepareFullscreen()
            windowHelper.setTracker(it.videoTracker)
            playerController?.setTracker(it.videoTracker)

            fileController = VideoFileController(it.videoFile, it.origin)
            fileController?.addListener(videoView!!)
            fileController?.addListener(this)
            // Called only after fileController exists, because updateToolbarOrientation does
            // nothing while it is null.
            updateToolbarOrientation(resources.configuration)

            videoView!!.videoFileController = fileController
            menuController = VideoMenuController(fileController!!, this, videoView!!)

            it.setAnalyticsData(intent.getStringExtra("referrer"), intent.getParcelableExtra<Statistic>("statistic"), intent.getStringExtra("context"))
            it.startFullscreen()

            // Saves the player's current listener before installing this activity, so
            // onHostRelease can give the player back to its previous owner.
            playbackListener = it.autoPlayListener
            it.setAutoPlayListener(this)
            it.start(false)
        }
    }

    override fun onPause() {
        super.onPause()
        onVideoPause()
    }

    /**
     * Open hook so a subclass can replace how pauses reach the delegate.
     */
    open fun onVideoPause() = getVideoDelegate().onPause()

    /**
     * Suspends playback and dismisses menus; the overlay is detached here and reattached in
     * onHostResume.
     */
    override fun onHostPause() {
        videoView?.suspendPlayback()
        menuController?.dismissMenus()
        playerController?.apply {
            hide()
            detach()
        }
    }

    override fun onResume() {
        super.onResume()
        onVideoResume()
    }

    open fun onVideoResume() = getVideoDelegate().onResume()

    override fun onHostResume() {
        player?.setAutoPlayListener(this)

        // For example, after a share where the video was playing, wasPlayingBeforeMenu is true,
        // restorePlayback receives true, and the flag is then cleared for the next pause.
        if (hasResumed) {
            playerController?.attach()
            videoView?.restorePlayback(wasPlayingBeforeMenu)
            wasPlayingBeforeMenu = false
        } else {
            hasResumed = true
        }

        val player = player
        // Starts the player if it was never started or has been stopped, such as after reload or
        // when onCreate had no player.
        if (player != null && !player.isStarted()) {
            player.start(false)
        }

        // Posted with a delay, so the toolbar is rebound after the resume has settled.
        updateOrientation()
        menuController?.restoreMenus(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onVideoConfigurationChanged(newConfig)
    }

    open fun onVideoConfigurationChanged(newConfig: Configuration) = getVideoDelegate().onConfigurationChanged(newConfig)

    override fun onHostConfigurationChanged(newConfig: Configuration) {
        videoView?.applyConfiguration(newConfig)
        updateOrientation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription added through addDisposable before the delegate is released.
        disposables.clear()
        onVideoDestroy()
    }

    open fun onVideoDestroy() = getVideoDelegate().release()

    /**
     * Undoes onCreate's setup: overlay, window helper, file controller, player listener and
     * orientation tracking. Before returning the player, the speed is reset to 1.
     */
    override fun onHostRelease() {
        videoView?.cancelHideControls()
        playerController?.apply {
            hide()
            detach()
        }
        windowHelper.setEnabled(false)
        fileController?.release(this)
        videoView?.let { player?.removePlayerListener(it) }
        orientationHelper?.apply {
            // Drops any orientation the helper forced, so the screen is free to rotate after this
            // activity.
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            removeCallback(orientationCallback)
            disable()
        }
        player?.videoPlayer?.setPlaybackSpeed(1f)
        // A null saved listener means no one held the player before, so it is stopped; otherwise
        // it is restored and its old listener reinstated.
        if (playbackListener == null) {
            player?.stop()
            player?.removeAutoPlayListener(this)
        } else {
            player?.restore()
            player?.setAutoPlayListener(playbackListener)
        }
    }

    override fun finish() {
        super.finish()
        // Turns off the window transition because hideWithAnimation has already faded the views
        // out.
        overridePendingTransition(0, 0)
    }

    /**
     * Open so subclasses can supply their own delegate; the activity passes itself as the
     * delegate's callback.
     */
    open fun createVideoDelegate(context: Context, delegate: VideoDelegate.Callback): VideoDelegate = VideoDelegate(this, delegate)

    /**
     * Throws if called before onCreate has created the delegate.
     */
    fun getVideoDelegate(): VideoDelegate = videoDelegate!!

    /**
     * Prefers the controller's video, which may have changed after a reload, and falls back to the
     * intent's file; it throws if neither exists.
     */
    fun getVideoArgs(): VideoArgs = VideoArgs(fileController?.video ?: getVideoFromIntent(intent)!!, intent.getStringExtra("track_code"))

    fun getVideoFromIntent(intent: Intent?): VideoFile? = intent?.getParcelableExtra("file")

    /**
     * putExtra returns the same intent, so this replaces the activity's intent with one carrying
     * the new file, ready for reload.
     */
    fun setVideo(intent: Intent, video: VideoFile) = setIntent(intent.putExtra("file", video))

    /** Plays the intent's video in place of the one shown. */
    fun reload() {
        // Without a file in the intent, the current video keeps playing unchanged.
        val file = getVideoFromIntent(intent) ?: return
        onHostRelease()
        // The release drops the orientation callback; the reloaded video keeps following rotation.
        orientationHelper?.apply {
            addCallback(orientationCallback)
            enable()
        }
        // Clearing the saved listener means the next release stops this freshly fetched player
        // rather than restoring another owner's listener.
        playbackListener = null
        player = VideoAutoPlayerFactory.getInstance().getAutoPlayer(file)
        fileController = VideoFileController(file, player?.origin)
        videoView?.let { view ->
            player?.addPlayerListener(view)
            view.videoFileController = fileController
            view.onVideoChanged(file)
        }
        player?.setAutoPlayListener(this)
        player?.start(false)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    val context: Context
        get() = this

    override fun videoPlayer(): VideoAutoPlayer? = player

    override fun videoSwipeLayout(): SwipeLayout? = swipeLayout

    override fun onHostRestore() {
        player?.restore()
    }

    private fun hasAdsDataProvider(): Boolean {
        return adsDataProvider != null
    }

    /**
     * Runs later through RotationUtils.postDelayed and checks again at run time that the activity
     * is still resumed and has menus, since state may change during the delay of 100.
     */
    fun updateOrientation() {
        RotationUtils.postDelayed(Runnable {
            if (isActivityResumed() && !withoutMenu) {
                updateToolbarOrientation(resources.configuration)
            }
        }, 100)
    }

    /**
     * Every selection first schedules the controls to hide; subtitle ids, then named ids, then
     * speed or quality ids are matched in that order.
     */
    override fun onMenuItemSelected(itemId: Int) {
        onControlsIdle()

        // Ids from 0 down to -99 encode a subtitle track as the negated index; for example, itemId
        // -3 selects track 3 and itemId 0 selects track 0.
        if (itemId <= 0 && itemId > -100) {
            player?.videoPlayer?.selectSubtitleTrack(itemId * -1)
            return
        }

        when (itemId) {
            R.id.add -> {

                val video = fileController?.video
                // A video already in the library opens the delete confirmation; otherwise it is
                // added directly.
                if (video != null && video.added) {
                    menuController?.showDeleteDialog(this, getString(R.string.delete))
                } else {
                    fileController?.addToLibrary(this)
                }
            }
            R.id.cancel -> dismiss()
            R.id.like -> fileController?.openFeedEntry(this)
            R.id.more -> menuController?.showMoreMenu(this)
            R.id.profile, R.id.subtitle, R.id.title, R.id.user_photo -> {

                // With an ads provider, tapping the owner or title area hands over to the ad
                // instead of opening the video details.
                val ads = adsDataProvider

                if(ads == null) {
                    fileController?.openVideoDetails(this)
                } else {
                    ads.prepare(this)
                }
            }
            R.id.remove -> fileController?.removeFromAlbums(this)
            R.id.share -> {
                // Records whether playback was running before the share UI covers the screen, so
                // onHostResume can restore it.
                onCommentRequested()
                fileController?.shareVideo(this)
            }
            R.id.subscribe -> {
                val video = fileController?.video
                if (video != null) {
                    // Subscribing happens at once, but unsubscribing asks first; a positive owner
                    // id picks the friend-cancel text, and any other id picks the unsubscribe
                    // text.
                    if (video.subscribed) {
                        val text = if (video.ownerId.value > 0) resources.getString(R.string.profile_friend_cancel) else resources.getString(R.string.profile_unsubscribe)
                        menuController?.showUnsubscribeDialog(this, text)
                    } else {
                        fileController?.subscribeToOwner(this)
                    }
                }
            }
            R.id.unsubscribe -> fileController?.unsubscribeFromOwner(this)
            R.id.video_copy_link -> fileController?.copyLink(this)
            R.id.video_open_in_browser -> {
                fileController?.openInBrowser(this)
                // Marks the view as paused before a menu, since the browser takes the user away
                // from the player.
                videoView?.pausedBeforeMenu = true
            }
            R.id.video_toggle_fave -> fileController?.addToFavourites(this)
            R.id.video_album_add -> menuController?.showAlbumsMenu(this)
            R.id.video_report -> menuController?.showReportDialog(this)
            R.id.video_hide_ui_delayed -> videoView?.scheduleHideControls()
            R.id.video_cancel_hide_ui -> videoView?.cancelHideControls()
            R.id.video_quality -> {
                player?.videoPlayer?.let {
                    val info = it.currentQuality
                    // Adaptive videos list the player's own qualities, and others list the file
                    // controller's menu items.
                    val qualities = if (fileController!!.video.isAdaptive()) it.qualities else fileController!!.menuItems
                    menuController?.showQualityMenu(this, info, qualities)
                }
            }
            R.id.video_playback_speed -> menuController?.showPlaybackSpeedMenu(this, player?.videoPlayer?.playbackSpeed ?: 1f)
            R.id.video_subtitles -> {
                player?.videoPlayer?.let { menuController?.showSubtitlesMenu(this, it.currentSubtitleTrack, it.subtitleTracks) }
            }
            R.id.video_settings -> {
                player?.videoPlayer?.let {
                    // The quality entry counts as available only when more than one choice exists,
                    // by the same adaptive rule as the quality menu.
                    val hasQualities: Boolean = if (fileController!!.video.isAdaptive()) it.qualities.size > 1 else fileController!!.menuItems.size > 1
                    menuController?.showSettingsMenu(this, it.currentQuality, hasQualities, it.currentSubtitleTrack, it.subtitleTracks.size() > 0, VideoPlayerUtils.getPlaybackSpeedItemId(it))
                }
            }
            R.id.video_subtitles_off -> {
                player?.videoPlayer?.selectSubtitleTrack(-1)
            }
            else -> {
                // Any other id is tried as a playback speed first; a speed of 0 means the id is
                // not a speed item, so it is treated as a quality id.
                val newSpeed = VideoPlayerUtils.getPlaybackSpeed(itemId)
                if (newSpeed == 0f) {
                    videoView?.selectQuality(itemId)
                } else {
                    player?.setPlaybackSpeed(newSpeed)
                }
            }
        }
    }

    /**
     * Rebinds the toolbar with the ads provider and whether the given configuration is landscape;
     * nothing happens until both the controller and the toolbar exist.
     */
    private fun updateToolbarOrientation(configuration: Configuration) {
        if (fileController != null && toolbarView != null) {
            toolbarView?.bindData(adsDataProvider, fileController!!, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
    }

    override fun canShowEndMenu(): Boolean {
        return withoutMenu
    }

    /** Playback here resumes by the view itself: no list's autoplay takes it over. */
    override fun canAutoplay(): Boolean = false

    override fun onBackPressed() {
        hideWithAnimation()
    }

    override fun onVideoChanged(video: VideoFile) {
        updateOrientation()
    }

    override fun dismiss() {
        hideWithAnimation()
    }

    override fun onViewReleased(releasedChild: View, closeType: Boolean) {
        hideWithAnimation()
    }

    override fun onNavigationBack() {
        hideWithAnimation()
    }

    override fun onQualityChanged(quality: Int) {
        player?.setQuality(quality)
    }

    /**
     * Back is blocked while finishing, when the video view has no fast-seek view, and while that
     * view's tap indicator is showing.
     */
    override fun canGoBack(): Boolean {
        if (isFinishing) {
            return false
        }

        val fastSickView = videoView?.fastSickView
        return fastSickView != null && !fastSickView.isTapShowing
    }

    override fun onTouchStateChanged(isTouching: Boolean) {
        videoView?.cancelHideControls()
    }

    override fun onHideControlsDelayed() {
        videoView?.scheduleHideControls()
    }

    override fun setVolume(volume: Float) {
        player?.videoPlayer?.setVolume(volume)
    }

    override fun getVolume(): Float {
        return player?.videoPlayer?.volume ?: 0f
    }

    /**
     * An already started auto-play only gets the listener attached, while a stopped one is started
     * without attaching the listener.
     */
    override fun onAutoPlayRequested(autoPlay: AutoPlay, listener: VideoPlayerListener?) {
        with(autoPlay) {
            if (isStarted()) {
                attach(listener)
            } else {
                start(false)
            }
        }
    }

    override fun getAutoPlay(): AutoPlay {
        // Callers get an exception instead of null when no player was created.
        return player ?: throw TypeCastException("null cannot be cast to non-null type com.syvitix.android.media.AutoPlay")
    }

    override fun onCommentRequested() {
        wasPlayingBeforeMenu = player?.videoPlayer?.isPlaying() ?: false
    }

    override fun onDecorVisibilityChanged(visible: Boolean) {
        windowHelper.setSystemUiVisible(visible, true)
    }

    override fun onPlayerStateChanged() {
        playerController?.update()
    }

    /**
     * Switches the player to fullscreen, reports the current video size to the view, binds the
     * player to the view's surface, and posts the view refresh to run afterwards on the view's
     * message queue.
     */
    override fun onAutoPlayStarted(autoPlay: AutoPlay) {
        (autoPlay as VideoAutoPlayer).videoPlayer?.let { videoPlayer ->
            videoPlayer.setFullScreen(true)

            videoView?.let {
                val resolution = videoPlayer.videoSize
                it.post(StartPlaybackRunnable(it, this, videoPlayer, autoPlay))
                it.onVideoSizeChanged(resolution.width, resolution.height)
                videoPlayer.bindVideoView(it.videoView)
            }
        }

    }

    /**
     * The remaining auto-play events need no handling on this screen.
     */
    override fun onAutoPlayToggled(autoPlay: AutoPlay, anchor: Boolean) {
    }

    override fun onAutoPlayProgress(duration: Int, position: Int) {
    }

    override fun onAutoPlayPrepared(autoPlay: AutoPlay) {
    }

    override fun onAutoPlayEnded(autoPlay: AutoPlay) {
    }

    override fun onPlaybackSuspended(autoStart: Boolean) {
    }

    /**
     * The player counts as idle whenever the activity is not resumed.
     */
    override fun isPlayerIdle(): Boolean {
        return !isActivityResumed()
    }

    /**
     * Refreshes the view for the auto-player's current file and updates the play button; it is
     * posted so it runs after the binding done in onAutoPlayStarted.
     */
    private class StartPlaybackRunnable(private var view: VideoView, private var activity: VideoActivity, private var player: VideoPlayer, private var autoPlay: AutoPlay) : Runnable {
        override fun run() {
            view.onVideoChanged((autoPlay as VideoAutoPlayer).videoFile)
            view.updatePlayButtonImage()
        }
    }

    /**
     * Fades the video's alpha, the layout's volume, the video views' alpha and the background
     * alpha to zero together over 400. Both end and cancel close the screen, so the activity
     * finishes even if the fade is interrupted.
     */
    private fun hideWithAnimation() {
        val video = videoView
        val swipeLayout = swipeLayout

        if (video != null && swipeLayout != null) {
            video.clearAnimation()

            AnimatorSet().apply {
                playTogether(*arrayOf<Animator>(
                        ObjectAnimator.ofFloat(video, SwipeLayout.ALPHA, video.alpha, 0f),
                        ObjectAnimator.ofFloat(swipeLayout, SwipeLayout.VOLUME, swipeLayout.volume, 0f),
                        ObjectAnimator.ofFloat(swipeLayout, SwipeLayout.VIDEO_VIEWS_ALPHA, swipeLayout.videoViewsAlpha, 0f),
                        ObjectAnimator.ofInt(swipeLayout, SwipeLayout.BACKGROUND_ALPHA, swipeLayout.backgroundAlpha, 0)))

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        closeImmediately()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        closeImmediately()
                    }
                })

                duration = 400
                start()
            }
        } else {
            // Without the views there is nothing to fade, so the screen closes at once.
            closeImmediately()
        }
    }

    /**
     * Views are removed from the swipe layout before finishing, so nothing stays on screen during
     * the instant finish.
     */
    private fun closeImmediately() {
        swipeLayout?.removeAllViews()
        finish()
    }

    override fun canHidePanels(): Boolean {
        return false
    }

    override fun getPlayerMode(): Int {
        return 0
    }

    override fun onPlaybackStart() {
        videoView?.startPlayback(false)
    }

    override fun onPlaybackStop() {
        videoView?.stopPlayback()
    }

    override fun isAutoPlayActive(): Boolean {
        return player?.isActive() ?: false
    }

    override fun isPreviewing(): Boolean {
        return videoView?.isPreviewing() ?: false
    }

    override fun isInteractive(): Boolean {
        return true
    }

    /**
     * The screen stays on for the whole time this player is shown.
     */
    override fun shouldKeepScreenOn(): Boolean {
        return true
    }

    override fun isPlayerLocked(): Boolean {
        return false
    }

    override fun isBuffering(): Boolean {
        return videoView?.isBuffering ?: false
    }

    override fun onUIVisibilityChanged(visible: Boolean) {
        videoView?.setUIVisibility(visible)
    }

    override fun onControlsIdle() {
        videoView?.scheduleHideControls()
    }

    companion object
}
