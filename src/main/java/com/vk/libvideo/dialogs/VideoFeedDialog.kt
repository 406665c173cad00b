/*
 * Shows a full-screen dialog with a vertically scrolling feed of videos in which only the focused
 * item plays. onCreateView wires the parts together: parameters come from the arguments, the
 * adapter is wrapped in a paginated adapter whose tail asks the loader for more pages, and an
 * AutoPlayScrollHelper subclass moves playback focus as the list scrolls and swaps the dialog's
 * autoPlay field in onFocus. Most helpers find the on-screen view of that current player by
 * scanning the visible positions for the matching item. Fullscreen, picture-in-picture and closing
 * go through PlayerAnimationCallback and the dismissing and pipInProgress flags, and onDismiss
 * undoes the registrations made at creation. setAutoPlay must run before onCreateView, and the
 * Builder makes sure it does.
 */
package com.vk.libvideo.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vk.core.extensions.boundsOnScreen
import com.vk.core.extensions.plusAssign
import com.vk.core.extensions.setClickAction
import com.vk.core.extensions.setClickListener
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setPaddingTop
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.widget.LifecycleHandler
import com.vk.dto.search.SearchStatsLoggingInfo
import com.syvitix.android.media.VideoTracker
import com.vk.media.player.video.VideoResizer
import com.vk.media.player.video.VideoTextureView
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.pip.VideoPipStateHolder
import com.vk.video.view.VideoNextView
import com.vk.libvideo.ui.layout.AbstractSwipeLayout
import com.vk.log.L
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.Features

import kotlin.math.max

import xsna.ActivityLifecycleListener
import com.vk.core.util.ActivityUtils
import xsna.AnimatedContentView
import xsna.AnimationSource
import com.vk.core.concurrent.AppExecutors
import com.vk.libvideo.R
import xsna.AutoPlay
import xsna.AutoPlayDataSource
import xsna.AutoPlayScrollHelper
import androidx.core.content.ContextCompat
import androidx.core.view.DisplayCutoutCompat
import xsna.DefaultFocusStrategy
import xsna.DialogFragmentBuilder
import xsna.DisposableContainer
import com.vk.stat.scheme.EventScreens
import xsna.FeedErrorViewFactory
import xsna.FeedLoadingViewFactory
import xsna.FeedScrollState
import xsna.FeedScrollStateProvider
import xsna.FeedScrollTracker
import xsna.FeedVideoView
import xsna.FocusStrategy
import xsna.FullscreenVideoLauncher
import xsna.InlineFeedCallback
import androidx.core.graphics.Insets
import xsna.PaginatedAdapter
import xsna.PlayerFocusHelper
import xsna.PrefetchViewPool
import com.vk.eventbus.RxBus
import xsna.ScaleSpec
import xsna.ScreenUtils
import xsna.SearchStatsLogger
import xsna.SearchStatsReporter
import xsna.SmoothPager
import xsna.SnapScrollListener
import xsna.SystemUiController
import com.vk.core.util.UiThreadUtils
import xsna.VideoActionsHandler
import xsna.VideoActionsMenu
import xsna.VideoComponents
import xsna.VideoFeedAdapter
import xsna.VideoFeedItem
import xsna.VideoFeedItemDecoration
import xsna.VideoFeedItemView
import xsna.VideoFeedLoader
import xsna.VideoFeedViewHolder
import xsna.VideoOrientationListener
import xsna.VideoPlayerRegistry
import xsna.VideoTransitionAnimator
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import xsna.doOnFirstLayout
import xsna.fadeIn
import xsna.fadeOut
import xsna.findHolderAt
import xsna.getAttrDimension
import xsna.runOnLayout
import xsna.toDialogHost
import xsna.unsafeLazy

/**
 * The dialog is also the host for the system UI controller, the actions menu, the feed video
 * views, the loader and the scroll state provider, so each interface method below answers for
 * whichever video currently holds focus.
 */
class VideoFeedDialog : AnimationFeedDialog(), SystemUiController.Host, VideoActionsMenu.Host, FeedVideoView.Callback,
    VideoFeedLoader.Callback, FeedScrollStateProvider, ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * The feature flag is read once, when the dialog is constructed. It picks the layout, the
     * next-button variant and the toolbar setup, so a change to the flag while the dialog is open
     * has no effect.
     */
    private val redesignEnabled: Boolean = Features.Type.FEATURE_VIDEO_DISCOVERY_REDESIGN.isEnabled()
    /**
     * Posted three seconds after the open animation ends. The next-video card cancels it so that a
     * late toolbar refresh cannot bring back the next button over the card.
     */
    private val hideCallback: Runnable = Runnable { updateToolbar() }
    private val controlsHelper: SystemUiController = SystemUiController(this)
    private val playbackHelperHolder: VideoActionsMenu = VideoActionsMenu(this)
    private val nextTagClickListener: NextClickListener = NextClickListener()
    private val playerCallbacks: PlayerAnimationCallback = PlayerAnimationCallback()
    /**
     * Pager that makes animated scrolls to list positions. It is attached to the RecyclerView in
     * onCreateView and drives auto-advance, the next buttons, restoring the start position and
     * re-centering after rotation.
     */
    private val carouselStats: SmoothPager = SmoothPager(scrollDuration = 300, snapDuration = 500, speedFactor = 1.0f)
    private lateinit var params: VideoFeedDialogParams
    /**
     * A null section id or ref in the params becomes an empty string here.
     */
    private lateinit var sectionId: String
    private lateinit var sourceId: String
    private var searchStats: SearchStatsLoggingInfo? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var autoPlay: VideoAutoPlay
    private lateinit var dataList: VideoFeedAdapter
    private lateinit var pagerAdapter: PaginatedAdapter<VideoFeedAdapter>
    private lateinit var toolbarFader: VideoFeedLoader
    private lateinit var toolbar: Toolbar
    private lateinit var nextPlayButton: View
    private lateinit var nextView: VideoNextView
    private lateinit var lifecycleHandler: LifecycleHandler
    private lateinit var playbackHelper: AutoPlayHelper
    private lateinit var backgroundView: View
    private lateinit var orientationListener: VideoOrientationListener
    private lateinit var nextContainer: View
    /**
     * False between activity pause and resume. While it is false the orientation callback ignores
     * every sensor event.
     */
    private var canCloseFlag: Boolean = true
    /**
     * Becomes true only when the open animation ends, and isOpened reports it.
     */
    private var paused: Boolean = false
    /**
     * Set in onFullscreenOpened and cleared in onFullscreenClosed. While it is true, the lifecycle
     * and playback callbacks leave the feed alone, and a picture-in-picture opened event closes
     * the dialog.
     */
    private var dismissing: Boolean = false
    /**
     * Captured by rememberPlayingState or playOnResume, then used once on activity resume to
     * restore playback and reset to false.
     */
    private var wasPlaying: Boolean = false
    /**
     * Holds the last visibility requested for the next-button container. setNextButtonVisible
     * returns early when the request matches it.
     */
    private var wasFullScreen: Boolean = false
    /**
     * While true, the toolbar back action is ignored, so the picture-in-picture transition cannot
     * be cut short.
     */
    private var pipInProgress: Boolean = false
    /**
     * The slide animation of the next container that is currently running. It is cancelled before
     * a new slide starts and cleared when its animation ends.
     */
    private var slideAnimator: Animator? = null
    /**
     * The elapsedRealtime value of the last scroll-triggered page request. It limits those
     * requests to one per second.
     */
    private var lastLoadTime: Long = 0L
    private val holders: MutableSet<VideoFeedViewHolder> = LinkedHashSet()
    /**
     * The texture view created for the picture-in-picture transition. videoTextureView returns it,
     * or the root container when it is null.
     */
    private var pipTextureView: VideoTextureView? = null
    /**
     * Created only when the parent returns a view, so getFeedScrollState can return null.
     */
    private var feedController: FeedScrollTracker? = null
    private val disposables: DisposableContainer = DisposableContainer()
    /**
     * The lazy delegate means requireContext is called only on first use, after the fragment is
     * attached. The lambda lets the helper look up the current video view each time it needs it.
     */
    private val pipControllerLazy: Lazy<PlayerFocusHelper> = lazy {
        PlayerFocusHelper(requireContext()) { currentVideoView() }
    }
    /**
     * A reused rectangle for the gesture exclusion area, so no new Rect is created each time the
     * video UI toggles.
     */
    private val gestureRect: Rect = Rect()
    private var transitioning: Boolean = false

    /**
     * Installed through LifecycleHandler in onCreateView and removed in onDismiss, so it only sees
     * activity events while the feed is open.
     */
    private val lifecycleCallback = object : ActivityLifecycleListener() {
        override fun onActivityDestroyed(activity: Activity) {
            // When the host activity is destroyed, the dialog runs its full dismissal cleanup.
            this@VideoFeedDialog.onDismiss()
        }

        override fun onActivityPaused(activity: Activity) {
            // Blocks orientation-driven actions and stops the sensor. The visible video is paused
            // only when the fullscreen player does not own it, and then every player is paused.
            canCloseFlag = false
            orientationListener.disable()
            if (!dismissing) {
                currentVideoView()?.onPause()
            }
            playbackHelper.pauseAll()
        }

        override fun onActivityResumed(activity: Activity) {
            canCloseFlag = true
            // Refreshes the playback helper's focus state on every resume, even while the
            // fullscreen player is open.
            playbackHelper.refresh()
            if (!dismissing) {
                // Posted with a 25 ms delay, so the orientation refresh runs after this callback
                // returns instead of inline.
                UiThreadUtils.postDelayed({ orientationListener.refresh() }, 25L)
                // Reactivates the view bound to the current player and resumes it only if
                // wasPlaying was recorded before the pause. The flag is then consumed so a later
                // resume does not restart playback.
                val view = viewHolder(autoPlay)
                if (view != null) {
                    view.setActive(true, false)
                    view.restorePlayback(wasPlaying)
                    wasPlaying = false
                }
            }
            orientationListener.enable()
            // System UI is hidden again after every resume.
            controlsHelper.setVisible(false, false)
        }

        // After 25 ms, if the configuration is portrait (Configuration.ORIENTATION_PORTRAIT is 1),
        // the pager jumps to the current video's position and focus is moved there. The list then
        // shows the same item it showed before rotation.
        override fun onConfigurationChanged(configuration: Configuration) {
            UiThreadUtils.postDelayed({
                if (configuration.orientation == 1) {
                    val view = currentVideoView()
                    if (view != null) {
                        carouselStats.jumpTo(view.getListPosition())
                        playbackHelper.focusPosition(view.getListPosition())
                    }
                }
            }, 25L)
        }
    }

    /**
     * Sensor events are ignored between pause and resume. While an ad shows, the orientation is
     * passed back to the listener. Orientations 0 and 8 mark the video as landscape and open the
     * fullscreen player, unanimated and by rotation, unless fullscreen is already open, the
     * actions menu is shown or a page is loading. Any other value marks the video as portrait.
     */
    private val orientationCallback = VideoOrientationListener.Callback { orientation ->
        if (canCloseFlag) {
            if (autoPlay.getAdState().isShowing) {
                orientationListener.handleOrientation(orientation)
            } else if (orientation != 0 && orientation != 8) {
                currentVideoView()?.setLandscape(false)
            } else {
                currentVideoView()?.setLandscape(true)
                if (!dismissing && !playbackHelperHolder.isShown() && !toolbarFader.isLoading()) {
                    openFullScreen(false, true)
                }
            }
        }
    }

    /**
     * Prefetch pool for video item views, built on the background executor and given the context
     * lazily. It is created on first use, shared with the RecyclerView in onCreateView and
     * released in onDestroy.
     */
    private val recycledPoolLazy: Lazy<PrefetchViewPool> = unsafeLazy {
        PrefetchViewPool(
            PrefetchViewPool.Config(
                2,
                1,
                mapOf(0 to 4),
                AppExecutors.background(),
                setOf(VideoFeedAdapter.VIDEO_VIEW_TYPE),
                { requireContext() }
            )
        )
    }

    /**
     * autoPlay is lateinit and onCreateView reads it, so this must be called before the view is
     * created, as Builder.show does. onFocus calls it again to switch the current video.
     */
    fun setAutoPlay(play: VideoAutoPlay) {
        this.autoPlay = play
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent inflates the swipe layout that getSwipeLayout returns below. Its result may
        // be null and is checked further down.
        val coord = super.onCreateView(inflater, container, savedInstanceState)
        // The cast throws if the arguments hold no "params" entry. The Builder always puts one
        // there.
        params = requireArguments().getParcelable<VideoFeedDialogParams>("params") as VideoFeedDialogParams
        sectionId = params.sectionId ?: ""
        sourceId = params.ref ?: ""
        searchStats = params.searchStatsInfo
        recyclerView = getSwipeLayout().findViewById<RecyclerView>(R.id.video_feed_list)
        dataList = VideoFeedAdapter(ActionClickListener(), this, sectionId) { recyclerView }
        // The trailing lambda reads toolbarFader only when it runs, so it works once the loader is
        // assigned below. If it ran earlier, the lateinit access would throw.
        pagerAdapter = PaginatedAdapter(
            dataList,
            FeedLoadingViewFactory(),
            FeedErrorViewFactory(),
            null
        ) { toolbarFader.loadNext() }
        orientationListener = VideoOrientationListener(activity)

        controlsHelper.setView(getSwipeLayout())
        // Any open picture-in-picture window is closed before the feed takes over playback.
        val pipStateHolder = VideoPipStateHolder
        pipStateHolder.closePip()

        // The loader gets the current video file, and it is told whether the source callback is an
        // inline feed.
        toolbarFader = VideoFeedLoader(
            requireActivity(),
            autoPlay.videoFile,
            sectionId,
            recyclerView,
            pagerAdapter,
            this,
            getSourceCallback() is InlineFeedCallback,
            params
        )

        // The initial items depend on the params type: a playlist's videos, a video list, or, for
        // Discover, only the video that opened the feed.
        val pm = when (val p = params) {
            is VideoFeedDialogParams.Playlist -> p.videos
            is VideoFeedDialogParams.Videolist -> p.videoList
            is VideoFeedDialogParams.Discover -> listOf(autoPlay.videoFile)
        }
        // The second argument is true only for playlists.
        toolbarFader.setInitialItems(pm, params is VideoFeedDialogParams.Playlist)

        val playlist = params
        // Only a playlist start position above zero triggers a jump. The post runs after this
        // method has attached the adapter. Removing the item animator lets the layout manager jump
        // with no animation. The animator is restored on the next post, and the pager is then
        // aligned to the same position. For example, startPosition 3 puts item 3 at offset 0, then
        // calls carouselStats.scrollTo(3).
        if (playlist is VideoFeedDialogParams.Playlist && playlist.startPosition > 0) {
            val rv = recyclerView
            rv.post {
                val itemAnimator = rv.itemAnimator
                rv.itemAnimator = null
                (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    playlist.startPosition,
                    0
                )
                rv.post {
                    rv.itemAnimator = itemAnimator
                    carouselStats.scrollTo(playlist.startPosition)
                }
            }
        }

        // The loader stays blocked until onOpenAnimationEnd or onSwipeCancel unblocks it, yet the
        // first page is requested right away.
        toolbarFader.setBlocked(true)
        toolbarFader.loadNext()
        initNextButtons()
        initToolbar()

        playbackHelper = AutoPlayHelper(
            requireActivity(),
            dataList,
            DefaultFocusStrategy()
        )
        // An unprepared player is kept as pending. onFocus then starts it the first time focus
        // lands, instead of waiting for playback to begin by itself.
        if (!autoPlay.isPrepared()) {
            playbackHelper.playOnFocus(autoPlay)
        }
        lifecycleHandler = LifecycleHandler.install(requireActivity())
        lifecycleHandler.addListener(lifecycleCallback)
        // The helper is itself a scroll listener, so scrolling is what moves playback focus
        // between items.
        recyclerView.addOnScrollListener(playbackHelper)
        recyclerView.addOnScrollListener(ScrollListener())
        // Focus can only be worked out once the first layout has produced visible positions.
        recyclerView.doOnFirstLayout { playbackHelper.updateFocus() }
        recyclerView.addItemDecoration(VideoFeedItemDecoration(requireActivity(), getSwipeLayout().getSystemWindowInsets()))
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // With no view cache, items that leave the screen go straight to the recycled pool, which
        // is shared with the prefetch pool.
        recyclerView.setItemViewCacheSize(0)
        recyclerView.adapter = pagerAdapter
        recyclerView.setRecycledViewPool(recycledPool().getPool())
        recycledPool().prefetch()

        // The tracker sets the toolbar alpha from the scroll position and also feeds the snap
        // listener, so the pager snaps items.
        if (coord != null) {
            val tracker = FeedScrollTracker(
                coord,
                layoutManager
            ) { v -> toolbar.alpha = v }
            feedController = tracker
            recyclerView.addOnScrollListener(SnapScrollListener(carouselStats, tracker))
            recyclerView.addOnChildAttachStateChangeListener(tracker)
        }
        carouselStats.attachTo(recyclerView)
        // Throws if the parent returned no view. From here on, coord is non-null for the insets
        // listener.
        requireNotNull(coord)

        // The top inset comes from the display cutout when there is one, and otherwise from the
        // system bars. The shadow height is actionBarSize plus 1.5 times that inset, so a 168 px
        // bar with an 80 px inset gives 288 px. The list's top padding is the toolbar height plus
        // the inset, which keeps the first item below the toolbar.
        ViewCompat.setOnApplyWindowInsetsListener(coord) { _, insets ->
            val top = insets.getDisplayCutout()?.let { cutoutToRect(it) }
                ?: insetsToRect(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            backgroundView.layoutParams.height =
                requireActivity().getAttrDimension(android.R.attr.actionBarSize).toInt() + (top.top * 1.5f).toInt()
            recyclerView.setPaddingTop(ScreenUtils.getToolbarHeight(requireContext()) + top.top)
            insets
        }

        // The system UI controller follows the player's tracker only when the player has one.
        val player = autoPlay.getTracker()
        if (player != null) {
            controlsHelper.setTracker(player)
        }

        // Focus is first placed on item 0 through the playback helper, posted to the UI thread.
        UiThreadUtils.runOnUi {
            playbackHelper.checkFocus(1, true)
            playbackHelper.focusPosition(0)
        }

        // Each overlay gets its own inset rule: the shadow ignores insets, the toolbar takes the
        // top and sides, and the next controls take the bottom and sides.
        backgroundView = getSwipeLayout().findViewById<View>(R.id.top_shadow)
        getSwipeLayout().setTouchSlop(0)
        getSwipeLayout().setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.video_feed_background))
        getSwipeLayout().addInsetView(backgroundView, AbstractSwipeLayout.InsetStrategy.IGNORE)
        getSwipeLayout().addInsetView(toolbar, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_TOP)
        getSwipeLayout().addInsetView(nextContainer, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM)
        getSwipeLayout().addInsetView(nextView, AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM)

        // The callback is registered before the listener is enabled and refreshed, so the current
        // orientation is handled right away.
        orientationListener.addCallback(orientationCallback)
        orientationListener.enable()
        orientationListener.refresh()

        // Paired with onFeedClosed in onDismiss.
        VideoPlayerRegistry.get().onFeedOpened()
        // When picture-in-picture is available, a picture-in-picture opened event that arrives
        // while the fullscreen player is open hides the root and closes the dialog without
        // animation. The subscription is disposed in onDismiss.
        if (pipStateHolder.isAvailable()) {
            disposables += RxBus.instance().events()
                .filter { o1 -> o1 == VideoPipStateHolder.PipOpenedEvent && dismissing }
                .subscribe {
                    getRootContainer().setGone()
                    closeImmediately()
                }
        }

        // The window focus listener goes on the dialog window's decor view tree. onDestroyView
        // removes it with the same lookup. With no dialog or window, nothing is registered.
        var obs = null as ViewTreeObserver?
        if (dialog != null) {
            val win = (dialog?.window)?.decorView
            if (win != null) {
                obs = win.viewTreeObserver
            }
        }
        obs?.addOnWindowFocusChangeListener(this)
        return coord
    }

    override fun onDestroy() {
        super.onDestroy()
        // The prefetch pool is released only after the fragment itself is destroyed.
        recycledPool().release()
    }

    override fun onDestroyView() {
        var obs = null as ViewTreeObserver?
        if (dialog != null) {
            val win = (dialog?.window)?.decorView
            if (win != null) {
                obs = win.viewTreeObserver
            }
        }
        obs?.removeOnWindowFocusChangeListener(this)
        super.onDestroyView()
    }

    /**
     * Window focus changes are passed to the item that the focus helper currently tracks, if there
     * is one.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            pipController().current()?.onFocusGained()
        } else {
            pipController().current()?.onFocusLost()
        }
    }

    /**
     * After the parent dismisses, the swipe state is reset as if no swipe were in progress. This
     * restores backgrounds and inset rules.
     */
    override fun dismiss() {
        super.dismiss()
        onSwipeStateChanged(false)
    }

    /**
     * Playback is paused and released before the parent's dismissal. Listeners, the adapter, the
     * subscriptions and the loader are then detached so that none of them reaches the closed
     * dialog.
     */
    override fun onDismiss() {
        playbackHelper.pauseAll()
        playbackHelper.release()
        super.onDismiss()
        currentVideoView()?.setToggleUiVisibilityListener(null)
        VideoPlayerRegistry.get().onFeedClosed()
        controlsHelper.setView(null)
        controlsHelper.setTracker(null)
        recyclerView.removeOnScrollListener(playbackHelper)
        lifecycleHandler.removeListener(lifecycleCallback)
        recyclerView.adapter = null
        orientationListener.removeCallback(orientationCallback)

        // Another feed dialog on top keeps its own orientation
        val topDialog = activity?.toDialogHost()?.getTopDialog()
        // The orientation is reset to -1 unless the top dialog is a different VideoFeedDialog.
        if (!(topDialog is VideoFeedDialog && topDialog != this)) {
            orientationListener.setOrientation(-1)
        }
        orientationListener.disable()
        disposables.dispose()
        dataList.release()
        toolbarFader.release()
        // Calling pipController here creates the focus helper if nothing used it before.
        pipController().current()?.onFocusLost()
    }

    override fun isShownOnTop(): Boolean {
        // While picture-in-picture is active the dialog never counts as on top, and this stops
        // auto-advance in onCompleted.
        return super.isShownOnTop() && !VideoPipStateHolder.isActive()
    }

    override fun getPlayerType(): VideoTracker.PlayerType {
        return VideoTracker.PlayerType.CAROUSEL
    }

    override fun onInsetsApplied(insets: Rect) {}

    override fun getLayoutId(): Int {
        // The layout follows the redesign flag read at construction.
        return if (redesignEnabled) R.layout.video_feed_dialog_redesign else R.layout.video_feed_dialog
    }

    override fun getCoverView(): AnimatedContentView? {
        return currentVideoView()?.getVideoCover()
    }

    /**
     * The tracked screen item is the current video, with its id, owner and track code.
     */
    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        val video = autoPlay.videoFile
        screen.setItem(
            SchemeStat.EventItem(
                SchemeStat.EventItem.Type.VIDEO,
                video.videoId.toLong(),
                video.ownerId.value,
                null,
                video.trackCode
            )
        )
    }

    /**
     * When less than 6000 of time remains, the toolbar is refreshed only if the position is -1.
     * Otherwise it is always refreshed.
     */
    override fun onControlsShown() {
        val play = currentPlayer()
        if (play.getDuration() * 1000 - play.getPosition() <= 6000L) {
            if (play.getPosition() != -1L) return
            updateToolbar()
            return
        }
        updateToolbar()
    }

    override fun setSystemUiVisible(visible: Boolean) {
        controlsHelper.setVisible(visible, false)
    }

    override fun isVideoViewAttached(): Boolean {
        // False when no visible item holds the current player.
        return currentVideoView()?.isAttachedToWindow() ?: false
    }

    override fun isOpened(): Boolean {
        // Reports the paused flag, which turns true at the end of the open animation.
        return paused
    }

    override fun getOverlayViews(): List<View> {
        return listOfNotNull(currentVideoView()?.getOverlayView())
    }

    /**
     * Null entries are dropped, so the list is empty when the current video is not visible.
     */
    override fun getAnimatedViews(): List<View> {
        val v = currentVideoView()
        return listOfNotNull(
            v?.getHeaderView(),
            v?.getFooterPanel(),
            v?.getEndView(),
            v?.getSeekView(),
            v?.getButtonsView(),
            v?.getAdBackground(),
            v?.getVideoAdLayout(),
            v?.getScrimView(),
            v?.getErrorView(),
            v?.getPlayerControlView(),
            v?.getProgressView(),
            v?.getFastSickView(),
            v?.getRestrictedSound()
        )
    }

    override fun getAnimationCallback(): AnimationSource {
        return playerCallbacks
    }

    override fun onQualitySelected(quality: Int) {
        currentPlayer().setQuality(quality)
    }

    /**
     * Swiping the dialog stops the list and blocks page loads. The source stays visible unless the
     * swipe ended with the list at the top. When at the top and not swiping, the list turns
     * transparent over the dark swipe layout. Each visible child then stops applying insets, while
     * for the current video only its overlays do, and the player controls and ad layout use the
     * tablet-landscape rule. In every other case the list takes the dark color and the swipe
     * layout background is cleared.
     */
    override fun onSwipeStateChanged(swiping: Boolean) {
        recyclerView.stopScroll()
        toolbarFader.setBlocked(true)
        val feedFs = isScrolledToTop()
        val wrapper = getSourceCallback()
        // Evaluates to swiping or not at the top. For example, releasing at the top hides the
        // source, while swiping at any position shows it.
        wrapper?.setSourceVisible(!(!swiping && feedFs))
        val act = requireActivity()
        val dark = ContextCompat.getColor(act, R.color.video_feed_background)

        // The toolbar stops applying insets during the swipe and ends up under the same rule that
        // onSwipeCancel applies.
        getSwipeLayout().addInsetView(toolbar, AbstractSwipeLayout.InsetStrategy.IGNORE)

        if (feedFs && !swiping) {
            recyclerView.setBackgroundColor(0)
            getSwipeLayout().setBackgroundColor(dark)
            val currentPlay = currentPlayer()
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            val holders = (first..last).mapNotNull { pos ->
                layoutManager.findViewByPosition(pos)
            }
            for (holder in holders) {
                if (holder is VideoFeedItemView) {
                    if (holder.getItem() == currentPlay) {
                        val strategy = AbstractSwipeLayout.InsetStrategy.IGNORE
                        getSwipeLayout().addInsetView(holder.getHeaderView(), strategy)
                        getSwipeLayout().addInsetView(holder.getFooterView(), strategy)
                        val listView = holder.getVideoListView()
                        getSwipeLayout().addInsetView(listView.getEndView(), strategy)
                        getSwipeLayout().addInsetView(listView.getRestrictedSound(), strategy)
                        val tabletStrategy = AbstractSwipeLayout.InsetStrategy.APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE
                        getSwipeLayout().addInsetView(listView.getPlayerControlView(), tabletStrategy)
                        getSwipeLayout().addInsetView(listView.getVideoAdLayout(), tabletStrategy)
                        listView.getAdBackground()?.let {
                            getSwipeLayout().addInsetView(it, strategy)
                        }
                        getSwipeLayout().addInsetView(listView.getScrimView(), strategy)
                        getSwipeLayout().addInsetView(listView.getErrorView(), strategy)
                        getSwipeLayout().addInsetView(listView.getFastSickView(), strategy)
                        getSwipeLayout().addInsetView(listView.getProgressView(), strategy)
                        getSwipeLayout().addInsetView(listView.getSubtitleView(), strategy)
                        continue
                    }
                    getSwipeLayout().addInsetView(holder, AbstractSwipeLayout.InsetStrategy.IGNORE)
                    continue
                }
                getSwipeLayout().addInsetView(holder, AbstractSwipeLayout.InsetStrategy.IGNORE)
            }
        } else {
            recyclerView.setBackgroundColor(dark)
            getSwipeLayout().background = null
        }
    }

    override fun isScrolledToTop(): Boolean {
        // An empty list never counts as scrolled to the top.
        if (dataList.size() > 0 && !recyclerView.canScrollVertically(-1)) {
            return true
        }
        return false
    }

    /**
     * Moves playback into a new texture view laid over the dialog, then hands it to the
     * picture-in-picture router. A backdrop view and the texture view are added at match-parent
     * size, using hardware layers while they animate. Nothing happens without a current view, or
     * while picture-in-picture is already active. Both the flag and the texture view stay set
     * until the dialog is dismissed.
     */
    private fun openPip() {
        val vw = currentVideoView() ?: return
        if (VideoPipStateHolder.isActive()) return
        pipInProgress = true
        val clip = View(requireContext())
        clip.setBackgroundColor(-16777216)
        clip.setLayerType(2, null)
        clip.alpha = 0.0f
        val tv = VideoTextureView(requireContext())
        pipTextureView = tv
        tv.setLayerType(2, null)
        tv.setVideoSize(vw.getVideoWidth(), vw.getVideoHeight())
        tv.setContentScaleType(VideoResizer.VideoFitType.FIT)
        val lp = ViewGroup.LayoutParams(-1, -1)
        (getRootContainer() as ViewGroup).addView(clip, lp)
        (getRootContainer() as ViewGroup).addView(tv, lp)
        // Runs after the texture view is laid out. The player is attached to it, its state is
        // restored and it plays. The callback is then bound to the list item so that the
        // transition starts from that item's screen rectangle and ends at the target rectangle.
        tv.runOnLayout {
            autoPlay.attachTo("pip_transition", tv, vw.getVideoConfig())
            autoPlay.restoreState()
            autoPlay.play()
            val interpolator = BaseAnimationDialog.defaultInterpolator()
            VideoResizer.applyBounds(getTargetRect(), tv)
            playerCallbacks.bind(viewHolder(autoPlay))
            val animator = VideoTransitionAnimator(
                playerCallbacks.getScreenRect(),
                playerCallbacks.getClipRect(),
                playerCallbacks.getContentScaleType(),
                playerCallbacks.getCornerRadius().toInt(),
                getTargetRect(),
                VideoResizer.VideoFitType.FIT,
                0,
                false,
                tv
            )
            animator.setDuration(300L)
            animator.setInterpolator(interpolator)
            animator.start()
            registerAnimator(animator)
            // The backdrop fades in over the same 300 ms as the transition. Its layers return to
            // none when the fade ends.
            clip.animate().alpha(1.0f).setInterpolator(interpolator).setDuration(300L).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    clip.setLayerType(0, null)
                    tv.setLayerType(0, null)
                }
            })
            VideoPipStateHolder.start(autoPlay)
            // Fires after 210 ms (300 minus 90), which is before the transition ends. If the list
            // item is still attached, the router opens the video in picture-in-picture mode and
            // keeps it playing. Otherwise the dialog is dismissed and the in-progress flag is
            // cleared.
            UiThreadUtils.postDelayed({
                if (isVideoViewAttached() && context != null) {
                    VideoComponents.get().videoRouter().openVideo(
                        requireContext(),
                        autoPlay.videoFile,
                        "video_from_feed_to_pip",
                        pip = true,
                        keepPlaying = true
                    )
                } else {
                    try {
                        dismiss()
                    } catch (e: Throwable) {
                    }
                    pipInProgress = false
                }
            }, 300L - 90)
            // Once picture-in-picture reports that it opened, the temporary surface is released
            // and the dialog is dismissed on the UI thread.
            disposables += RxBus.instance().events()
                .filter { o1 -> o1 == VideoPipStateHolder.PipOpenedEvent }
                .subscribe {
                    tv.releaseSurface()
                    UiThreadUtils.runOnUi { dismiss() }
                }
        }
    }

    override fun isScrolledToBottom(): Boolean {
        // An empty list never counts as scrolled to the bottom.
        if (dataList.size() > 0 && !recyclerView.canScrollVertically(1)) {
            return true
        }
        return false
    }

    /**
     * A request that matches wasFullScreen does nothing. Showing puts the container just below its
     * final place, offset by its height plus the button's bottom margin: 48 px plus 16 px gives a
     * 64 px start. It then overshoots back to 0 in 400 ms. Hiding happens only when the button is
     * visible: a 200 ms accelerating slide down, after which the container is set gone.
     */
    private fun setNextButtonVisible(visible: Boolean) {
        if (wasFullScreen == visible) return
        wasFullScreen = visible
        slideAnimator?.cancel()
        val lp = nextPlayButton.layoutParams as? FrameLayout.LayoutParams
        val bottomMargin = lp?.bottomMargin ?: 0
        if (visible) {
            nextContainer.visibility = 0
            nextContainer.translationY = nextContainer.height.toFloat() + bottomMargin
            val slideUp = ObjectAnimator.ofFloat(nextContainer, View.TRANSLATION_Y, 0.0f)
            slideUp.setDuration(400L)
            slideUp.setInterpolator(OvershootInterpolator())
            slideUp.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideAnimator = null
                }
            })
            slideUp.start()
            slideAnimator = slideUp
        } else if (nextPlayButton.visibility == 0) {
            val slideDown = ObjectAnimator.ofFloat(
                nextContainer,
                View.TRANSLATION_Y,
                nextContainer.height.toFloat() + bottomMargin
            )
            slideDown.setDuration(200L)
            slideDown.setInterpolator(AccelerateInterpolator())
            slideDown.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideAnimator = null
                    nextContainer.setGone()
                }
            })
            slideDown.start()
            slideAnimator = slideDown
        }
    }

    /**
     * System UI is shown for the swipe, and the video's own UI is hidden only while playback is
     * active.
     */
    override fun onSwipeStart() {
        controlsHelper.setVisible(true, false)
        if (autoPlay.getPlaybackState().isActive()) {
            currentVideoView()?.hideUi()
        }
    }

    fun currentPlayer(): AutoPlay {
        return autoPlay
    }

    /**
     * After the open animation the loader is unblocked and focus state refreshed. hideCallback
     * then refreshes the toolbar three seconds later.
     */
    override fun onOpenAnimationEnd() {
        super.onOpenAnimationEnd()
        paused = true
        playbackHelper.refresh()
        pipController().current()?.onShown()
        toolbarFader.setBlocked(false)
        UiThreadUtils.postDelayed(hideCallback, 3000L)
    }

    private fun pipController(): PlayerFocusHelper {
        return pipControllerLazy.value
    }

    private fun recycledPool(): PrefetchViewPool {
        return recycledPoolLazy.value
    }

    /**
     * True only with the redesign flag on and a section id that does not start with "video_". For
     * example, "discover" gives true, while "video_top" or a null id gives false.
     */
    private fun useSectionNextButton(): Boolean {
        if (redesignEnabled) {
            val section = params.sectionId
            if (section != null && !section.startsWith("video_")) {
                return true
            }
        }
        return false
    }

    override fun onSwipeCancel() {
        // Video views are made opaque again only when the dialog is not already closing.
        if (!isDismissing()) {
            getSwipeLayout().setVideoViewsAlpha(1.0f)
        }
        getSwipeLayout().applyInsets(AbstractSwipeLayout.InsetStrategy.IGNORE)
        toolbarFader.setBlocked(false)
        // The toolbar is left alone while the next card is shown, so the next button does not come
        // back over the card.
        if (!playbackHelper.isNextCardShown()) {
            updateToolbar()
        }
    }

    /**
     * Returns null when the fragment has no activity. The handler can close the dialog through the
     * lambda, and it logs search stats only when the feed was opened with them.
     */
    fun createActionsHandler(): VideoActionsHandler? {
        val play = autoPlay
        val context = activity ?: return null
        return VideoActionsHandler(
            play,
            context,
            playbackHelperHolder,
            null,
            EventScreens.name(SchemeStat.EventScreen.VIDEO_CAROUSEL),
            { dismiss() },
            searchStats?.let { stats -> SearchStatsLogger(stats) }
        )
    }

    override fun getFeedScrollState(): FeedScrollState? {
        return feedController?.getState()
    }

    override fun getContentView(): View? {
        return recyclerView
    }

    /**
     * Scans from one position before the first visible item to the last visible one, and compares
     * the bound player by identity.
     */
    fun findHolder(current: AutoPlay): VideoFeedViewHolder? {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (pos in first - 1..last) {
            val holder = recyclerView.findHolderAt(pos) as? VideoFeedViewHolder
            if (holder != null && current === holder.boundAutoPlay()) {
                return holder
            }
        }
        return null
    }

    override fun isControlsVisible(): Boolean {
        return currentVideoView()?.isUiVisible() == true
    }

    override fun rememberPlayingState() {
        // A player that is still preparing counts as playing, so it resumes after the pause.
        wasPlaying = currentPlayer().isPlaying() || currentPlayer().isPreparing()
    }

    private fun currentVideoView(): FeedVideoView? {
        return viewHolder(currentPlayer())
    }

    /**
     * Finds the visible item whose item equals the given player and returns its video view. With
     * no items, both positions are -1 and findViewByPosition(-1) gives null, so the result is
     * null.
     */
    private fun viewHolder(play: AutoPlay): FeedVideoView? {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        L.debug("VideoFeedDialog getView first=" + first + " last=" + last + " autoPlay=" + play)
        val items = (first..last).map { pos -> layoutManager.findViewByPosition(pos) }
        for (view in items) {
            L.debug("VideoFeedDialog getView view=" + view)
            val holder = view as? VideoFeedItemView
            if (holder != null) {
                L.debug("VideoFeedDialog getView it.item=" + holder.getItem() + " autoPlay=" + play)
                if (holder.getItem() == play) {
                    return holder.getVideoListView()
                }
            }
        }
        return null
    }

    override fun onFullscreenClick() {
        // The fullscreen opening animates only when a current view exists and reports that it can
        // animate.
        val v = currentVideoView()
        openFullScreen(v != null && v.canAnimateFullscreen(), false)
    }

    /**
     * Acts only while the next card is visible (visibility 0). Auto-advance is suppressed so that
     * completion shows the end view. It stays suppressed until onCompleted, a new focus or a newly
     * shown card resets it. When delayed, the toolbar refresh and the fade out happen 500 ms
     * later.
     */
    private fun hideNextView(delayed: Boolean) {
        if (nextView.visibility != 0) return
        playbackHelper.suppressAutoNext(true)
        nextView.pauseProgress()
        if (delayed) {
            UiThreadUtils.runDelayed({
                updateToolbar()
                nextView.fadeOut(hideOnEnd = true)
            }, 500L)
        } else {
            nextView.fadeOut(hideOnEnd = true)
        }
    }

    private fun isLastItem(): Boolean {
        val count = dataList.size()
        // An empty list gives false. Otherwise this checks whether the last adapter item plays the
        // current player.
        return count > 0 && (dataList.getItem(count - 1) as VideoFeedItem).autoPlay() == currentPlayer()
    }

    override fun getPlayerContentView(): AnimatedContentView? {
        return currentVideoView()?.getVideoView()
    }

    override fun getThemeId(): Int {
        return R.style.video_feed_dialog_theme
    }

    override fun isTransitioning(): Boolean {
        return transitioning
    }

    /**
     * Does nothing without a live activity. The system UI controller is detached until
     * onFullscreenClosed reattaches it, and the animation callback is bound to the current list
     * view so the fullscreen player animates from it. Whether the player is playing or preparing
     * tells the launcher to continue playback.
     */
    private fun openFullScreen(animated: Boolean, byRotation: Boolean) {
        L.debug("openFullScreen byRotation=" + byRotation + " animated=" + animated)
        val ctx = activity ?: return
        if (ctx.isFinishing) return
        val source = currentPlayer()
        controlsHelper.setView(null)
        playerCallbacks.bind(viewHolder(source))
        val play = source as VideoAutoPlay
        FullscreenVideoLauncher(ctx, play, playerCallbacks, play.isPlaying() || play.isPreparing(), true)
            .orientationListener(orientationListener)
            .animated(animated)
            .byRotation(byRotation)
            .show()
        playbackHelperHolder.hide()
    }

    override fun hideSystemUiDelayed() {
        // System UI hides three seconds after the call, and the call returns at once.
        UiThreadUtils.postDelayed({ setSystemUiVisible(false) }, 3000L)
    }

    /**
     * When the UI becomes visible for the video shown in the current view (matched by unique key),
     * the seek area is excluded from system gestures. Any other case clears the exclusion. With no
     * current view and a null id, both sides are null, so the update runs but finds no view and
     * leaves the rectangles unchanged.
     */
    private fun onUiVisibilityToggled(videoId: String?, visible: Boolean) {
        if (visible) {
            val v = currentVideoView()
            val fileId = v?.getVideoFile()?.getUniqueKey()
            if (fileId == videoId) {
                updateGestureExclusion()
                return
            }
        }
        getSwipeLayout().setSystemGestureExclusionRects(emptyList())
    }

    /**
     * The tag picks what NextClickListener does. In the redesign, "next_play" moves to the item
     * after the current one. Otherwise "next_video" moves to position 1. The container is either
     * the section block or the button itself. The next-video card stops through the "next_stop"
     * tag.
     */
    private fun initNextButtons() {
        nextPlayButton = getSwipeLayout().findViewById<View>(
            if (useSectionNextButton()) R.id.next_section_button else R.id.next_button
        )
        nextPlayButton.setClickListener(nextTagClickListener)
        nextPlayButton.tag = if (redesignEnabled) "next_play" else "next_video"
        if (useSectionNextButton()) {
            val sectionBackground = getSwipeLayout().findViewById<View>(R.id.next_section_background)
            sectionBackground.setClickAction { }
        }
        nextContainer = if (useSectionNextButton()) getSwipeLayout().findViewById<View>(R.id.next_section_container) else nextPlayButton
        nextView = getSwipeLayout().findViewById<VideoNextView>(R.id.video_next_view)
        nextView.setStopAction(nextTagClickListener, "next_stop")
        nextView.setClickListener(nextTagClickListener)
        nextView.tag = "next_play"
    }

    override fun onVolumeChanged(volume: Float) {
        currentPlayer().setVolume(volume)
    }

    override fun currentVolume(): Float {
        return currentPlayer().getVolume()
    }

    private fun initToolbar() {
        // Back is ignored while picture-in-picture is in progress.
        val listener = View.OnClickListener {
            if (!pipInProgress) {
                dismiss()
            }
        }
        val tb = getSwipeLayout().findViewById<Toolbar>(R.id.toolbar)
        // In the redesign, the toolbar becomes the support action bar and a custom back view is
        // used. Otherwise the standard navigation icon, title and accessibility label are set.
        if (redesignEnabled) {
            val appCompat = requireActivity() as AppCompatActivity
            appCompat.setSupportActionBar(tb)
            appCompat.supportActionBar?.setDisplayOptions(16)
            val backBtn = tb.findViewById<View>(R.id.toolbar_back)
            getSwipeLayout().addInsetView(backBtn, AbstractSwipeLayout.InsetStrategy.IGNORE)
            backBtn.setClickListener(listener)
        } else {
            tb.setNavigationIcon(R.drawable.ic_back)
            tb.setTitleTextAppearance(requireActivity(), R.style.video_feed_toolbar_title)
            tb.setNavigationOnClickListener(listener)
            tb.setNavigationContentDescription(R.string.accessibility_back)
            tb.setTitle(R.string.video_feed_title)
        }
        toolbar = tb
    }

    // Keeps the seek bar area free from the system back gesture
    private fun updateGestureExclusion() {
        // System gesture exclusion needs API 29. The area spans the control view's width and rises
        // twice the seek bar height from its bottom. For example, a bottom of 1800 and a 40 px
        // seek bar give 1720 to 1800.
        if (Build.VERSION.SDK_INT >= 29) {
            val v = currentVideoView()
            if (v != null) {
                val seekH = v.getPlayerControlView().seekBar.height
                val controlRect = v.getPlayerControlView().boundsOnScreen()
                gestureRect.set(
                    controlRect.left,
                    controlRect.bottom - seekH * 2,
                    controlRect.right,
                    controlRect.bottom
                )
                getSwipeLayout().setSystemGestureExclusionRects(listOf(gestureRect))
            }
        }
    }

    /**
     * Called when the fullscreen player closes. It rebinds header and footer, returns the view to
     * active portrait state at full opacity, and moves focus to its position. A completed player
     * shows the end view instead of being bound again.
     */
    private fun restoreVideoView(view: FeedVideoView) {
        val file = view.getVideoFile()
        if (file != null) {
            view.getHeaderView()?.bind(file)
            view.getFooterPanel()?.setVideo(file)
        }
        view.setActive(true, false)
        view.setLandscape(false)
        view.alpha = 1.0f
        playbackHelper.refresh()
        playbackHelper.focusPosition(view.getListPosition())
        val v = currentPlayer()
        if (v.isCompleted()) {
            view.showEndView()
            return
        }
        view.bindPlayer(v)
    }

    fun setAnimationSource(source: AnimationSource?) {
        // Stored as the source callback. onAttach creates a default one when this was never
        // called.
        setSourceCallback(source)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (getSourceCallback() == null) {
            createDefaultSourceCallback()
        }
    }

    /**
     * Fades instead of sliding, and records the state in wasFullScreen so that a later
     * setNextButtonVisible compares against it.
     */
    private fun animateNextButton(visible: Boolean) {
        wasFullScreen = visible
        if (visible) {
            nextContainer.fadeIn()
        } else {
            nextContainer.fadeOut(hideOnEnd = true)
        }
    }

    /**
     * Only the top value is read by the insets listener.
     */
    private fun cutoutToRect(cutout: DisplayCutoutCompat): Rect {
        val rect = Rect()
        rect.left = cutout.safeInsetLeft
        rect.right = cutout.safeInsetRight
        rect.top = cutout.safeInsetTop
        rect.bottom = cutout.safeInsetBottom
        return rect
    }

    private fun insetsToRect(insets: Insets): Rect {
        val rect = Rect()
        rect.left = insets.left
        rect.right = insets.right
        rect.top = insets.top
        rect.bottom = insets.bottom
        return rect
    }

    /**
     * Needs the current view. The actions menu is given its file, owner, referrer and anchor
     * before the handler runs. The picture-in-picture action also starts the dialog's own
     * transition.
     */
    override fun onActionClick(actionId: Int) {
        val view = viewHolder(currentPlayer())
        if (view != null) {
            val controller = view.getVideoFileController()
            playbackHelperHolder.setVideoFile(controller.videoFile)
            playbackHelperHolder.setOwner(controller.getOwner())
            playbackHelperHolder.setReferrer(sourceId)
            playbackHelperHolder.setAnchorView(view)
            createActionsHandler()?.handleAction(view, actionId)
            if (actionId == R.id.action_pip) {
                openPip()
            }
        }
    }

    override fun onMenuDismissed() {}

    override fun isInlineMode(): Boolean {
        return false
    }

    /**
     * The title depends on whether the list is at the top. The next button shows only with more
     * than one item, no loading footer, and either the top position or the redesign. For example,
     * with the redesign off and the list scrolled down, the button hides.
     */
    private fun updateToolbar() {
        val atTop = isScrolledToTop()
        val hasMore = !pagerAdapter.isLoadingShown() && dataList.size() > 1
        toolbar.setTitle(if (atTop) R.string.video_feed_title else R.string.video_feed_title_scrolled)
        setNextButtonVisible((atTop || redesignEnabled) && hasMore)
    }

    /**
     * The params are stored as arguments so onCreateView can read them, including after the
     * fragment is recreated.
     */
    class Builder(params: VideoFeedDialogParams) : DialogFragmentBuilder(VideoFeedDialog::class.java) {
        init {
            arguments.putParcelable("params", params)
        }

        @JvmOverloads
        fun show(
            activity: Activity,
            autoPlay: VideoAutoPlay,
            source: AnimationSource?,
            tag: String? = null
        ) {
            // Shows only on a live FragmentActivity. The player and source are set before show, so
            // onCreateView finds them. The tag defaults to the class name.
            if (activity is FragmentActivity && !ActivityUtils.isDestroyed(activity)) {
                val dialog = build() as VideoFeedDialog
                dialog.setInitialStatusBarColor(activity.window.statusBarColor)
                dialog.setAnimationSource(source)
                dialog.setAutoPlay(autoPlay)
                dialog.show(activity.supportFragmentManager, tag ?: "VideoFeedDialog")
            } else {
                L.warn("Can't create dialog, invalid activity")
            }
        }
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Idle (0) refreshes the toolbar. Dragging (1) drops the current view's UI toggle listener
         * and hides the next card at once.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                0 -> updateToolbar()
                1 -> {
                    currentVideoView()?.setToggleUiVisibilityListener(null)
                    hideNextView(false)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only downward scrolls with no loading footer and more pages available can trigger a
            // load. With 20 items and last visible 17, the gap is 3 and a page loads if more than
            // 1000 ms have passed. With last visible 16, the gap is 4 and nothing loads.
            if (dy > 0 && !pagerAdapter.isLoadingShown() && toolbarFader.canLoadMore()) {
                val last = layoutManager.findLastVisibleItemPosition()
                val time = SystemClock.elapsedRealtime()
                val countFromEnd = dataList.getItemCount() - last

                if (countFromEnd <= 3 && time - lastLoadTime > 1000L) {
                    lastLoadTime = time
                    toolbarFader.loadNext()
                }
            }
        }
    }

    /**
     * Extends focus-driven autoplay with the next-video card, auto-advance on completion, and
     * deferred playback of the initial video.
     */
    inner class AutoPlayHelper(
        context: Context,
        dataSource: AutoPlayDataSource,
        focusStrategy: FocusStrategy
    ) : AutoPlayScrollHelper(
        context,
        dataSource,
        focusStrategy,
        keepScreenOn = false,
        autoPlayOnFocus = true
    ) {
        /**
         * True while the next card shows; onCompleted and pauseAll clear it.
         */
        private var nextCardShown = false
        /**
         * Set when the user dismisses the next card, so completion shows the end view instead of
         * advancing.
         */
        private var autoNextSuppressed = false
        /**
         * The initial unprepared player, played on the first focus and then cleared.
         */
        private var pendingVideo: AutoPlay? = null
        /**
         * True until the first focus, so only that first activation of item 0 uses the
         * non-animated flag.
         */
        private var firstFocus = true

        fun isNextCardShown(): Boolean {
            return nextCardShown
        }

        fun playOnFocus(play: AutoPlay?) {
            pendingVideo = play
        }

        fun suppressAutoNext(suppressed: Boolean) {
            autoNextSuppressed = suppressed
        }

        /**
         * Skipped while the fullscreen player is open. Auto-advance needs no page loading, the
         * dialog on top, no suppression and a video other than the last one. It then scrolls one
         * item down, hides the next controls, stops the player and closes the menu. In any other
         * case the end view shows. Both flags are reset in either case.
         */
        override fun onCompleted(play: AutoPlay) {
            if (dismissing) return
            if (!toolbarFader.isLoading() && this@VideoFeedDialog.isShownOnTop() && !autoNextSuppressed && !isLastItem()) {
                val selected = viewHolder(play)
                if (selected != null) {
                    carouselStats.scrollTo(selected.getListPosition() + 1)
                    nextView.fadeOut(hideOnEnd = true)
                    animateNextButton(false)
                    play.stop()
                    playbackHelperHolder.hide()
                }
            } else {
                viewHolder(play)?.showEndView()
                nextView.fadeOut(hideOnEnd = true)
            }
            autoNextSuppressed = false
            nextCardShown = false
        }

        override fun onProgress(play: AutoPlay, position: Long, duration: Long) {
            if (dismissing) return
            val tooFewItems = dataList.size() < 2
            val loadingShown = pagerAdapter.isLoadingShown()
            // Clamped at zero, so a position past the duration counts as ended.
            val toEnd = max(0L, duration - position)
            val live = this@VideoFeedDialog.currentPlayer().isLive()
            // The next-video card appears during the last seconds of playback
            val showNextCard = toEnd <= 5100L && !live && position != -1L && !loadingShown && !tooFewItems && !isLastItem()
            // Reacts only when the card state changes and some time remains. For example, duration
            // 60000 and position 55500 give 4500, which is within 5100, so the card fades in with
            // a 4500 countdown. A completed player leaves the flag set but shows nothing. On hide,
            // the next button comes back only for the first item.
            if (nextCardShown != showNextCard && toEnd != 0L) {
                nextCardShown = showNextCard
                if (showNextCard) {
                    if (this@VideoFeedDialog.currentPlayer().isCompleted()) return
                    autoNextSuppressed = false
                    nextView.fadeIn()
                    UiThreadUtils.cancel(hideCallback)
                    animateNextButton(false)
                    nextView.startProgress(toEnd)
                } else {
                    nextView.fadeOut(hideOnEnd = true)
                    val current = currentVideoView()
                    if (current != null && current.getListPosition() == 0 && !loadingShown && !tooFewItems) {
                        animateNextButton(true)
                    }
                }
            }
        }

        /**
         * The previous current player is stopped if it completed, and the focused one becomes
         * current. A pending player starts here. UI resets are posted, and then every holder from
         * one before the first visible item to the last is activated or deactivated. Only the
         * focused holder gets the UI visibility listener, on API 29 and above.
         */
        override fun onFocus(play: AutoPlay) {
            if (this@VideoFeedDialog.currentPlayer().isCompleted()) {
                this@VideoFeedDialog.currentPlayer().stop()
            }
            this@VideoFeedDialog.setAutoPlay(play as VideoAutoPlay)
            L.debug("VideoFeedDialog onFocus autoPlay=" + play)
            if (pendingVideo != null) {
                play.play()
                pendingVideo = null
            }
            UiThreadUtils.post {
                autoNextSuppressed = false
                updateToolbar()
                nextView.fadeOut(hideOnEnd = true)
                controlsHelper.setTracker(play.getTracker())
            }
            val focused = findHolder(play)
            val first = this@VideoFeedDialog.layoutManager.findFirstVisibleItemPosition()
            val last = this@VideoFeedDialog.layoutManager.findLastVisibleItemPosition()
            for (i in first - 1..last) {
                val holder = attachedRecyclerView()?.findHolderAt(i) as? VideoFeedViewHolder
                if (holder != null) {
                    if (focused === holder) {
                        if (i == 0 && firstFocus) {
                            holder.feedItemView().getVideoListView().setActive(true, false)
                            firstFocus = false
                        } else {
                            holder.feedItemView().getVideoListView().setActive(true, true)
                        }
                        if (Build.VERSION.SDK_INT >= 29) {
                            currentVideoView()?.setToggleUiVisibilityListener { videoId, visible ->
                                onUiVisibilityToggled(videoId, visible)
                            }
                        }
                    } else {
                        holder.feedItemView().getVideoListView().setActive(false, true)
                    }
                }
            }
        }

        override fun pauseAll() {
            super.pauseAll()
            // Pausing everything also forgets the next card, so the next progress update can show
            // it again.
            nextCardShown = false
        }

        override fun onUnfocus(play: AutoPlay) {
            // Deactivates the holder bound to the player losing focus, if that holder is still
            // near the visible range.
            findHolder(play)?.feedItemView()?.getVideoListView()?.setActive(false, true)
        }

        override fun onStopped(play: AutoPlay) {
            hideNextView(false)
        }
    }

    /**
     * Reports the click for search stats when both a file and stats exist. The more, settings and
     * share ids go to onActionClick. Any other integer tag is read as a list position and scrolled
     * to.
     */
    inner class ActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val vw = viewHolder(autoPlay)
            val file = vw?.getVideoFileController()?.videoFile
            val stats = searchStats
            if (file != null && stats != null) {
                SearchStatsReporter.onClick(v, file, stats)
            }

            val tag = v.tag
            val isAction = tag == R.id.action_more ||
                    tag == R.id.action_settings ||
                    tag == R.id.action_share

            if (isAction) {
                onActionClick(v.tag as Int)
                return
            }
            if (v.tag is Int) {
                carouselStats.scrollTo(v.tag as Int)
            }
        }
    }

    /**
     * The tag decides the action: "next_video" goes to position 1, "next_play" goes to the item
     * after the current one, and "next_stop" hides the card after a delay.
     */
    inner class NextClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val next = v.tag
            if (next == "next_video") {
                carouselStats.scrollTo(1)
                return
            }
            if (next == "next_play") {
                val current = currentVideoView()
                if (current != null) {
                    carouselStats.scrollTo(current.getListPosition() + 1)
                }
                return
            }
            if (next == "next_stop") {
                hideNextView(true)
            }
        }
    }

    /**
     * Serves as the animation source for the fullscreen player and picture-in-picture. bind must
     * be called with the list view first, or every geometry query reports an empty, off-screen
     * source.
     */
    inner class PlayerAnimationCallback : AnimationSource {
        var v: FeedVideoView? = null
            private set
        private val tmpRect: Rect = Rect()
        private val location: IntArray = IntArray(2)
        private val clipSpec: ScaleSpec.Size = ScaleSpec.Size(0, 0)

        /**
         * Clears the fullscreen flag, then stops if the dialog itself is closing. The bound view
         * is restored and released. Orientation handling restarts, and the system UI controller is
         * reattached after 100 ms.
         */
        override fun onFullscreenClosed() {
            dismissing = false
            if (this@VideoFeedDialog.isDismissing()) return
            val view = v
            if (view != null) {
                view.alpha = 0.0f
                restoreVideoView(view)
                v = null
            }
            orientationListener.refresh()
            orientationListener.enable()
            UiThreadUtils.postDelayed({
                controlsHelper.refresh(getSwipeLayout(), false, false)
                controlsHelper.setView(getSwipeLayout())
            }, 100L)
            updateToolbar()
        }

        /**
         * Marks fullscreen as active, so feed callbacks pause their work, and hides the next
         * controls and the list view's UI.
         */
        override fun onFullscreenOpened() {
            dismissing = true
            nextContainer.fadeOut(hideOnEnd = true)
            nextView.fadeOut(hideOnEnd = true)
            v?.setUIVisibility(false)
        }

        fun bind(view: FeedVideoView?) {
            v = view
            if (view != null) {
                clipSpec.set(view.width, view.height)
            }
        }

        /**
         * The list view fades back in after 230 ms, over 30 ms. Then, if the player is prepared
         * but detached, it is reattached to the list view and its state restored.
         */
        override fun onReturnAnimationEnd() {
            val view = v
            if (view != null) {
                view.animate().alpha(1.0f).setStartDelay(230L).setDuration(30L).withEndAction {
                    if (autoPlay.isPrepared() && autoPlay.isDetachedFromView()) {
                        autoPlay.attachTo(
                            "${this@PlayerAnimationCallback}.onDialogDismiss",
                            view.getVideoView(),
                            view.getVideoConfig()
                        )
                        autoPlay.restoreState()
                    }
                }.start()
            }
        }

        /**
         * An unbound or detached view gives an empty Rect.
         */
        override fun getScreenRect(): Rect {
            val view = v
            if (view == null || !view.isAttachedToWindow) return Rect()
            view.getLocationOnScreen(location)
            val left = location[0]
            return Rect(left, location[1], left + view.width, location[1] + view.height)
        }

        override fun getCornerRadius(): Float {
            return 0.0f
        }

        /**
         * Returns the shared tmpRect, which the next call overwrites.
         */
        override fun getClipRect(): Rect? {
            val view = v
            if (view == null || !view.isAttachedToWindow) return null
            view.getGlobalVisibleRect(tmpRect)
            return tmpRect
        }

        override fun isOnScreen(): Boolean {
            val view = v
            if (view == null || !view.isAttachedToWindow) return false
            view.getLocationOnScreen(location)
            // A screen location of exactly (0, 0) counts as not on screen.
            return location[0] != 0 || location[1] != 0
        }

        override fun setSourceVisible(visible: Boolean) {}

        override fun getContentScaleType(): VideoResizer.VideoFitType {
            return VideoResizer.VideoFitType.CROP
        }

        override fun onHideSource() {
            // Fades the bound view out over 100 ms after a 100 ms delay. It does nothing when
            // unbound.
            val view = v ?: return
            view.animate().alpha(0.0f).setStartDelay(100L).setDuration(100L).start()
        }
    }

    /**
     * No presenter without a source callback.
     */
    override fun createPresenter(): FeedOpenPresenter? = getSourceCallback()?.let { FeedOpenPresenter(it, AutoPlayProvider(this)) }

    override fun getFeedViews(): List<View> = getAnimatedViews()

    /**
     * The close animates back to the source only when the source is on screen and the list is at
     * the top.
     */
    override fun shouldAnimateClose(): Boolean = getSourceCallback()?.isOnScreen() == true && isScrolledToTop()

    /**
     * Stops scrolling and playback and hides the next card at once.
     */
    override fun resetFeedState() {
        recyclerView.stopScroll()
        playbackHelper.pauseAll()
        hideNextView(false)
    }

    /**
     * A scrolled list slides out sideways instead of returning to the source.
     */
    override fun shouldSlideOutHorizontally(): Boolean = !isScrolledToTop()

    fun getDataList(): VideoFeedAdapter = dataList

    fun getAutoPlay(): VideoAutoPlay = autoPlay

    /**
     * Falls back to the root container when no picture-in-picture texture view exists.
     */
    fun videoTextureView(): View = pipTextureView ?: getRootContainer()

    fun setPipInProgress(inProgress: Boolean) {
        pipInProgress = inProgress
    }

    fun playOnResume() {
        // Makes the next activity resume restart playback of the current view.
        wasPlaying = true
    }

    fun onUiVisibilityChanged(videoId: String, visible: Boolean) = onUiVisibilityToggled(videoId, visible)

    companion object
}
