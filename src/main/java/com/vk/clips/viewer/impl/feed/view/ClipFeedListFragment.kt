/*
 * Shows one tab of the clips feed as a vertically snapping list, while ClipFeedListController does
 * the loading and paging and the fragment serves as its view (ClipFeedListSelector) and helper.
 * The controller is built in onViewCreated from a data source: the pager's when a provider is
 * bound, else the fragment's own. Actions passed to runWhenReady before then wait in a queue and
 * run right after the controller is built. The first selection of the page loads its first page,
 * and scrolling onto the last item asks for more. Builder's arguments carry the tab and one-shot
 * extras (a comment to answer, an opening time), which are removed from the bundle once used.
 */
package com.vk.clips.viewer.impl.feed.view

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.external.nps.api.condition.ExternalNpsCondition
import com.vk.clips.internal.nps.api.InternalNpsStateHolder
import com.vk.clips.viewer.api.routing.models.ClipCommentReply
import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.api.ui.ClipSeekBar
import com.vk.clips.viewer.api.utils.`ClipFeedTooltip$ClipFeedTooltipType`
import com.vk.clips.viewer.impl.feed.controller.ClipFeedListController
import com.vk.clips.viewer.impl.feed.helper.ClipFeedBroadcastListener
import com.vk.clips.viewer.impl.feed.helper.ClipFeedOnboardingDelegate
import com.vk.clips.viewer.impl.feed.helper.ClipFeedHelper
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.utils.ClipFeedTooltipHelper
import com.vk.clips.viewer.impl.feed.view.list.ClipFeedAdapter
import com.vk.clips.viewer.impl.feed.view.list.delegates.ui_state.UiStateDelegate
import com.vk.clips.viewer.impl.feed.view.list.views.ClipFeedCameraView
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.clips.viewer.impl.utils.ClipFeedScreenType
import com.vk.core.fragments.FragmentImpl
import com.vk.log.L
import com.vk.metrics.eventtracking.VkTracker
import io.reactivex.Observable
import shared.ClipFeedArgs
import shared.ClipFeedItemFilter
import shared.ClipFeedItemsMapper
import shared.ClipFeedListSelector
import shared.FeedLoader
import shared.FeedLoaderArg
import xsna.ActionHandler
import xsna.ClipCameraHost
import xsna.ClipPageViewHolder
import xsna.ClipsComponent
import xsna.ClipsFeedViewPage
import xsna.ClipsViewerBridge
import xsna.OnboardingListener
import xsna.Experiments
import xsna.TooltipDecision
import xsna.FeedDataSource
import xsna.FeedState
import xsna.InteractionHandler
import xsna.MediaController
import xsna.Provider

/**
 * A page of the clips feed: the clips of one tab, one a screen, that its [ClipFeedListController]
 * loads page by page as the list nears its end. It loads when it becomes the shown page.
 */
class ClipFeedListFragment : FragmentImpl(), ClipsFeedViewPage, ClipFeedListSelector, ClipFeedHelper, ClipCameraHost,
    OnboardingListener {

    /**
     * Builds the page's arguments bundle. The tab, tab bar height and screen type are always
     * stored; comment reply and search stats are put even when null; top marks and opening time
     * are put only when set.
     */
    class Builder(private val tab: ClipFeedTab, private val tabBarHeight: Int, private val screenType: ClipFeedScreenType) {
        private var commentReply: ClipCommentReply? = null
        private var searchStats: SearchStatsLoggingInfo? = null
        private var topMarks: List<Int>? = null
        private var measuringOpenedAt: Long? = null

        fun commentReply(reply: ClipCommentReply?) = apply { commentReply = reply }

        fun searchStats(info: SearchStatsLoggingInfo?) = apply { searchStats = info }

        fun topMarks(ids: List<Int>?) = apply { topMarks = ids }

        fun measuringParams(openedAt: Long) = apply { measuringOpenedAt = openedAt }

        fun build(): FragmentImpl = ClipFeedListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_TAB, tab)
                putInt(ARG_TAB_BAR_HEIGHT, tabBarHeight)
                putString(ARG_SCREEN_TYPE, screenType.name)
                putSerializable(ARG_COMMENT_REPLY, commentReply)
                putParcelable(ARG_SEARCH_STATS, searchStats)
                // putIntegerArrayList takes an ArrayList, so any other List is copied into one.
                topMarks?.let { putIntegerArrayList(ARG_TOP_MARKS, ArrayList(it)) }
                // measureFirstClips keys off whether this entry is present, so it is stored only
                // when measuring was asked for.
                measuringOpenedAt?.let { putLong(ARG_MEASURING_OPENED_AT, it) }
            }
        }
    }

    /**
     * Set by the pager while it owns this page; while it is null, dataSource() falls back to
     * ownSource.
     */
    private var feedProvider: Provider<FeedDataSource>? = null
    private var initialData: ClipFeedInitialData? = null
    private var controller: ClipFeedListController? = null
    private var recycler: RecyclerView? = null
    private var progress: ProgressBar? = null
    private var errorView: TextView? = null
    private var emptyView: TextView? = null
    private var cameraView: ClipFeedCameraView? = null
    private var root: FrameLayout? = null
    private val onboarding = ClipFeedOnboardingDelegate(this)
    private var broadcasts: ClipFeedBroadcastListener? = null
    /**
     * Full ids of the clips a tooltip was shown over on this page; checkTooltip refuses every
     * further hint for them.
     */
    private val tooltipShownFor = HashSet<String>()
    private val tooltipHelper by lazy { ClipFeedTooltipHelper(tab()) }
    private val ownSource by lazy { FeedDataSource() }
    private val feedState = FeedState()
    /**
     * Built lazily, so dataSource().repository is taken from whichever source is current at first
     * use, while ::dataSource is passed as a function and re-resolved on each call. The next-clip
     * action scrolls one position past the clip on screen.
     */
    private val adapter by lazy {
        ClipFeedAdapter(
            feedState, hashCode(), dataSource().repository, ActionHandler { scrollToPosition(currentPosition() + 1) }, null, null,
            ::dataSource, UiStateDelegate(), Interactions(), true, VkTracker, MediaController(), Experiments(),
        )
    }
    /**
     * Actions from runWhenReady that arrived before the controller existed; onViewCreated runs and
     * clears them.
     */
    private val pendingActions = ArrayList<() -> Unit>()
    private var pageSelected = false
    /**
     * Set by the controller through setLoaded; onPageSelected skips the first load while it is
     * true.
     */
    private var loaded = false
    /**
     * Guards refreshTitle so it runs once per view; onDestroyView resets it for the next view.
     */
    private var followingEvents = false

    /** How long the feed took from its opening until this page showed its first clips, when it was measured. */
    var timeToFirstClips: Long? = null
        private set

    /** The tab's title as the API gave it. */
    var title: String? = null
        private set

    /**
     * requireArguments throws when no arguments are set; Builder.build always sets them together
     * with the tab.
     */
    fun tab(): ClipFeedTab = requireArguments().getSerializable(ARG_TAB) as ClipFeedTab

    fun setInitialData(data: ClipFeedInitialData?) {
        initialData = data
    }

    fun bindFeedProvider(provider: Provider<FeedDataSource>) {
        feedProvider = provider
    }

    fun unbindFeedProvider() {
        feedProvider = null
    }

    fun controller(): ClipFeedListController? = controller

    /**
     * Keeps only the adapter's ClipFeedItem entries, so positions here match adapter positions
     * only while the adapter holds nothing else.
     */
    fun items(): List<ClipFeedItem> = adapter.items.filterIsInstance<ClipFeedItem>()

    /** The page's clips and state: the pager's, else its own. */
    private fun dataSource(): FeedDataSource = feedProvider?.invoke() ?: ownSource

    fun getRecyclerView(): RecyclerView? = recycler

    /** The seek bar of the clip on screen. */
    fun activeSeekBar(): ClipSeekBar? = (recycler?.findViewHolderForAdapterPosition(currentPosition()) as? ClipPageViewHolder<*>)?.seekBar

    /**
     * Stacks the full-size list under a centered progress bar, the error and empty texts, and the
     * record button at the bottom center. Children added later draw on top.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        this.root = root
        recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ClipFeedListFragment.adapter
            // The snap helper settles the list on a single clip, so the first visible position is
            // the clip on screen.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for when the last clip comes on screen.
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // last is -1 while nothing is laid out. With 10 items the load fires once
                    // position 9 shows, and it fires again on each scroll callback while that item
                    // stays visible.
                    if (last >= 0 && last >= this@ClipFeedListFragment.adapter.itemCount - 1) {
                        controller?.loadAllSources()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The clip the list settles on may bring the onboarding hint.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) onClipShown(currentPosition())
                    // Tells the tabs screen which clip is current and whether the list is still
                    // moving, so a drag reports true and a settle reports false.
                    tabsScreen()?.onFeedClip(this@ClipFeedListFragment.items().getOrNull(currentPosition()), newState != RecyclerView.SCROLL_STATE_IDLE)
                }
            })
        }
        root.addView(recycler, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        progress = ProgressBar(context).apply { visibility = View.GONE }
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorView = TextView(context).apply {
            text = context.getString(com.vk.im.R.string.clips_feed_error)
            visibility = View.GONE
            // A tap on the error text reloads the whole tab.
            setOnClickListener { controller?.reloadTab() }
        }
        root.addView(errorView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        emptyView = TextView(context).apply {
            text = context.getString(com.vk.im.R.string.clips_feed_empty)
            visibility = View.GONE
        }
        root.addView(emptyView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The record button: a clip is recorded from the feed.
        cameraView = ClipFeedCameraView(context).apply {
            // The fragment is the presenter's camera host; launchCamera receives the withSound
            // flag.
            presenter = ClipFeedCameraView.CameraPresenter(this@ClipFeedListFragment, withSound = true)
        }
        root.addView(cameraView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = dataSource()
        // The controller shares the chosen source's cache, repository and tab interactor. The
        // fragment serves as both the selector and the helper, and the top marks come from the
        // arguments.
        controller = ClipFeedListController(
            ClipFeedArgs(tab(), initialData = initialData, ids = arguments?.getIntegerArrayList(ARG_TOP_MARKS)),
            this,
            source.cache,
            FeedLoaderArg(tab().javaClass.simpleName),
            source.repository,
            FeedLoader(),
            source.tabInteractor,
            this,
            ClipFeedItemFilter(),
            ClipFeedItemsMapper(),
            NoNps,
        )
        // The queue is copied and cleared before the actions run. An action that calls
        // runWhenReady again then runs at once, because the controller is now set, and the loop
        // never touches the list it is iterating.
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it() }
    }

    /**
     * While the page is on screen it takes the counters' broadcasts: an update of the counters
     * dismisses the hint shown over the clip; and the friend and group status broadcasts: the
     * clips of a followed author show the author's new state.
     */
    override fun onResume() {
        super.onResume()
        // The listener is made once and reused across resumes. Its callback removes the onboarding
        // hint from the current root.
        val listener = broadcasts ?: ClipFeedBroadcastListener(requireActivity()) { onboarding.removeOnboardingView(root) }
        broadcasts = listener
        listener.toggleBroadcasts(true)
        listener.registerCounterObserver(true)
        // The controller becomes active only after the broadcasts are on.
        controller?.setActive(requireActivity(), true)
    }

    override fun onPause() {
        // Runs in the reverse order of onResume: the controller goes inactive first, then the
        // counter observer and the broadcasts stop.
        controller?.setActive(requireActivity(), false)
        broadcasts?.let {
            it.registerCounterObserver(false)
            it.toggleBroadcasts(false)
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // The hint is removed while root still points at the view that holds it; root is cleared
        // only afterwards.
        onboarding.removeOnboardingView(root)
        root = null
        controller?.onDestroy()
        controller = null
        // The next view gets a new controller, which must be told to refresh its title on its next
        // selection.
        followingEvents = false
        recycler = null
        progress = null
        errorView = null
        emptyView = null
        cameraView = null
        super.onDestroyView()
    }

    // ClipsFeedViewPage

    override fun setPageSelected(selected: Boolean) {
        // The flag gates checkTooltip, feedState reaches the adapter, and the controller shows or
        // hides its clips.
        pageSelected = selected
        feedState.isSelected = selected
        controller?.setClipsVisible(selected)
    }

    override fun runWhenReady(action: () -> Unit) {
        // Runs now when the view and controller exist; otherwise it waits until onViewCreated.
        if (controller != null) action() else pendingActions.add(action)
    }

    override fun onPageSelected() {
        // The first time the page is shown, it loads its first page.
        if (!loaded && adapter.itemCount == 0) {
            controller?.loadAllSources()
        }
        // The controller follows the video events from its first showing on (once: each call
        // subscribes again).
        if (!followingEvents) {
            followingEvents = true
            controller?.refreshTitle()
        }
    }

    override fun onPageDeselected() {
        // Unlike setPageSelected, this leaves pageSelected unchanged, so checkTooltip still
        // accepts hints until setPageSelected(false) is called.
        feedState.isSelected = false
        controller?.setClipsVisible(false)
    }

    // ClipFeedListSelector

    override fun setItems(items: List<ClipFeedItem>, clear: Boolean, isTopCache: Boolean) {
        // first is read before the adapter changes, so the first-clips work runs only when an
        // empty list becomes a non-empty one.
        val first = this.items().isEmpty()
        adapter.setItems(items)
        emptyView?.visibility = View.GONE
        // On the first filled list: the load time is measured once, the tabs screen learns the
        // current clip, and that clip may open its comments or bring a hint.
        if (first && items.isNotEmpty()) {
            measureFirstClips()
            tabsScreen()?.onFeedClip(items.getOrNull(currentPosition()), false)
            onClipShown(currentPosition())
        }
    }

    private fun tabsScreen(): ClipsTabsFragment? = parentFragment as? ClipsTabsFragment

    private fun measureFirstClips() {
        // Reads the opening time only when the key is present, then removes it so the measurement
        // happens once. Opened at 1000 ms of elapsed realtime with first clips at 1450 ms, the
        // page records 450.
        val openedAt = arguments?.takeIf { it.containsKey(ARG_MEASURING_OPENED_AT) }?.getLong(ARG_MEASURING_OPENED_AT) ?: return
        arguments?.remove(ARG_MEASURING_OPENED_AT)
        timeToFirstClips = (SystemClock.elapsedRealtime() - openedAt).also { L.d("clips feed: first clips in $it ms") }
    }

    // Onboarding

    /** The clip at position is on screen: the onboarding hint may come with it. */
    private fun onClipShown(position: Int) {
        // Nothing happens for a position past the list. The comment reply is checked before the
        // hint, and the hint needs root to be present.
        val item = items().getOrNull(position) ?: return
        openCommentReply(item)
        onboarding.onFeedItemSelected(position, item, root ?: return, this)
    }

    /** The clip that the comment to answer is under opens its comments, once. */
    private fun openCommentReply(item: ClipFeedItem) {
        // The entry is removed before the comments open, so clips shown later do not open them
        // again. Only the clip whose full id equals reply.videoId matches.
        val reply = arguments?.getSerializable(ARG_COMMENT_REPLY) as? ClipCommentReply ?: return
        if (item !is ClipFeedItem.Clip || item.id() != reply.videoId) return
        arguments?.remove(ARG_COMMENT_REPLY)
        onCommentsClick(item.video())
    }

    /** The list stops where it is while the hint shows. */
    fun prepareForOnboarding() {
        recycler?.stopScroll()
    }

    /**
     * Whether the hint of type may show over the clip: the swipe hint shows on a shown page, once
     * a clip, until the user has seen it; the clip's other tooltips go by [ClipFeedTooltipHelper]'s rules.
     */
    fun checkTooltip(file: VideoFile, type: `ClipFeedTooltip$ClipFeedTooltipType`): TooltipDecision {
        // Nothing is shown while the page is not selected, or over a clip that already had a hint
        // on this page.
        if (!pageSelected || file.fullId() in tooltipShownFor) return TooltipDecision(false)
        val prefs = ClipsViewerBridge.get().onboardingPrefs()
        return TooltipDecision(
            when (type) {
                // Each of the three onboarding hints shows until its preference records that it
                // was seen; every other type returns the helper's decision unchanged.
                `ClipFeedTooltip$ClipFeedTooltipType`.SCROLL_ONBOARDING -> !prefs.isViewerOnboardingShown()
                `ClipFeedTooltip$ClipFeedTooltipType`.DOUBLE_TAP_ONBOARDING -> !prefs.isLikeOnboardingShown()
                `ClipFeedTooltip$ClipFeedTooltipType`.LONG_TAP_ONBOARDING -> !prefs.isHideControlsOnboardingShown()
                else -> return tooltipHelper.resolveTooltip(file, type)
            }
        )
    }

    fun onTooltipShown(file: VideoFile, type: `ClipFeedTooltip$ClipFeedTooltipType`) {
        // Recorded in both places: here per clip for this page, and in the helper for its own
        // rules.
        tooltipShownFor.add(file.fullId())
        tooltipHelper.markTooltipShown(file, type)
    }

    /**
     * With ONBOARDING_LIFT 0.15 and a list 2000 px high, the list rises 300 px over durationMs,
     * then its end action brings it back to 0 over the same duration.
     */
    override fun onOnboardingShown(layout: ViewGroup, list: RecyclerView, durationMs: Long) {
        // The swipe hint: the list lifts a little, showing the next clip, and settles back.
        list.animate().translationY(-list.height * ONBOARDING_LIFT).setDuration(durationMs)
            .withEndAction { list.animate().translationY(0f).setDuration(durationMs).start() }.start()
    }

    override fun onOnboardingHidden() {
        // Cancelling stops the lift partway and its end action does not run, so the offset is
        // reset by hand.
        recycler?.animate()?.cancel()
        recycler?.translationY = 0f
    }

    override fun scrollToPosition(position: Int) {
        recycler?.scrollToPosition(position)
    }

    override fun scrollToPosition(position: Int, then: () -> Unit) {
        // With no list, then runs at once. Otherwise it is posted to the list's queue, so it runs
        // after this call and after the scroll request.
        val list = recycler ?: return then()
        list.scrollToPosition(position)
        list.post(then)
    }

    override fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * The manager returns -1 when nothing is laid out, and that becomes 0.
     */
    override fun currentPosition(): Int =
        (recycler?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.takeIf { it >= 0 } ?: 0

    override fun visibleItems(): Collection<ClipFeedItem> {
        val manager = recycler?.layoutManager as? LinearLayoutManager ?: return emptyList()
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        // first 3 and last 4 over 10 items give items 3 and 4. The end is capped at the list size.
        if (first < 0 || last < first) return emptyList()
        return items().subList(first, minOf(last + 1, items().size))
    }

    override fun refreshVisible() {
        // Rebinds every row, not only the visible ones.
        adapter.notifyDataSetChanged()
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showLoading() {
        progress?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    override fun showReloading() {
        showLoading()
    }

    override fun showError(show: Boolean) {
        errorView?.visibility = if (show) View.VISIBLE else View.GONE
        // An error hides the spinner, and a load hides the error, so only one of them shows.
        if (show) progress?.visibility = View.GONE
    }

    override fun showEmpty() {
        // The next setItems hides this again.
        emptyView?.visibility = View.VISIBLE
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun onPageLoaded() {
        progress?.visibility = View.GONE
    }

    override fun onLoadCompleted() {
        progress?.visibility = View.GONE
    }

    // ClipFeedHelper

    override fun onExternalNpsShown(condition: ExternalNpsCondition) = Unit

    override fun onClipUpdated(clip: ClipFeedItem.Clip) {
        // The item is found by id, so a replacement with the same id (such as a copy with the
        // owner's status) is rebound at its position, and an id no longer listed is ignored.
        val index = items().indexOfFirst { it.id() == clip.id() }
        if (index >= 0) adapter.notifyItemChanged(index)
    }

    /**
     * A tap on a clip's overlay: its action button opens the clip's link; the author's name, photo
     * and "more clips" open the feed of the author's clips.
     */
    private fun onOverlayClick(view: View, video: VideoFile) {
        // The primary button opens the clip's action link when there is one. Any other view opens
        // the profile feed of the clip's owner, and nothing happens when the fragment has no
        // activity.
        if (view.id == com.vk.im.R.id.primary) {
            video.actionLink?.let { openUrl(it.getLink()) }
        } else {
            val activity = activity ?: return
            ClipsComponent.get().router().openClipsFeed(activity, listOf(ClipFeedTab.Profile(video.ownerId)), null, null)
        }
    }

    // ClipCameraHost

    override val hostContext get() = context

    /** Starts the camera to record a video (the device's video capture). */
    override fun launchCamera(withSound: Boolean, userId: UserId?) {
        // The with-sound flag travels as an extra under EXTRA_WITH_SOUND. userId is not used.
        startActivity(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(EXTRA_WITH_SOUND, withSound))
    }

    /** The clip's comments: the clip's page, where they are. */
    private fun onCommentsClick(video: VideoFile) {
        // The page address joins the clip's owner id and video id with an underscore and is opened
        // through openUrl.
        openUrl("https://video.example/video" + video.ownerId + "_" + video.videoId)
    }

    /** A clip's taps: its action button opens the clip's link. */
    private inner class Interactions : InteractionHandler {
        /**
         * Overlay and comment taps go to the fragment's own handlers; the action tap opens the
         * link directly.
         */
        override fun onOverlayClick(view: View, video: VideoFile) = this@ClipFeedListFragment.onOverlayClick(view, video)

        override fun onActionClick(video: VideoFile) {
            video.actionLink?.let { openUrl(it.getLink()) }
        }

        override fun onCommentsClick(video: VideoFile) = this@ClipFeedListFragment.onCommentsClick(video)
    }

    /** The feed shows no internal questionnaires: no events. */
    private object NoNps : InternalNpsStateHolder {
        /**
         * Never emits and never completes, so the controller's NPS subscription stays idle.
         */
        override fun observeEvents(): Observable<InternalNpsStateHolder.NpsEvent> = Observable.never()
    }

    companion object {
        /**
         * Argument keys shared by Builder and the readers in this fragment; a key changed in one
         * place alone would make the readers find nothing.
         */
        const val ARG_TAB = "clip_feed_tab"
        const val ARG_TAB_BAR_HEIGHT = "tab_bar_height"
        const val ARG_SCREEN_TYPE = "screen_type"
        const val ARG_COMMENT_REPLY = "comment_reply"
        const val ARG_SEARCH_STATS = "search_stats"
        const val ARG_TOP_MARKS = "top_marks"
        const val ARG_MEASURING_OPENED_AT = "measuring_opened_at"
        const val EXTRA_WITH_SOUND = "clips_camera_with_sound"
        /**
         * The share of the list's height by which the swipe hint lifts it.
         */
        private const val ONBOARDING_LIFT = 0.15f
    }
}
