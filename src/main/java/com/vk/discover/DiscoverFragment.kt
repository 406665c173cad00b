/*
 * Shows a two-column grid of discover items, loads it page by page from a repository, and keeps it
 * in step with post, photo and reaction changes. The pagination helper calls reload and loadNext,
 * and onNewData appends each page to the in-memory container, the repository cache and the
 * adapter, in that order. Newsfeed bus events and the result of the feed screen opened on click
 * change that same container and the adapter, and they use container indices as adapter positions.
 * onCreateView builds the views, onViewCreated attaches the trackers, onResume and onPause start
 * and stop impression and autoplay tracking outside tab mode, and onDestroyView drops the view
 * references.
 */
package com.vk.discover

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import badges.BadgeCounters
import app.R
import xsna.TextViews

import appconfig.AppConfig

import apierrors.ApiErrorToasts

import autoplay.AutoPlayHelper

import bridges.HintsBridge
import bridges.PostsBridge

import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.isClickThrottled
import com.vk.core.extensions.runWhenLaidOut
import com.vk.core.extensions.toActivity
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.core.view.search.ModernSearchView
import com.vk.discover.repository.DiscoverId
import com.vk.dto.common.VideoFile
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.ads.AdsCompact
import com.vk.dto.hints.HintId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.PromoPost
import com.vk.dto.photo.Photo
import com.vk.dto.reactions.ReactionMeta
import com.vk.friends.catalog.FriendsCatalogFragment
import com.vk.imageloader.ImageLoader
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.vk.metrics.performance.scroll.ScrollScreenType
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.stat.scheme.SchemeStat.EventItem
import com.vk.stats.AppUseTime
import com.vk.toggle.Features
import com.syvitix.android.attachments.PhotoAttachment
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.syvitix.android.attachments.VideoAttachment
import com.syvitix.android.data.Analytics

import discoverrepo.DiscoverItemsRepository

import discoverui.DiscoverAdapter
import discoverui.DiscoverAnalytics
import discoverui.DiscoverCacheUpdater
import discoverui.DiscoverImpressionTracker
import discoverui.DiscoverItemDecoration
import discoverui.DiscoverItemsHost
import discoverui.LazyLoadListener
import discoverui.LazyLoadState

import entryinfo.EntryInfo

import errors.ErrorLogger

import events.EventListener

import com.vk.core.concurrent.AppSchedulers

import extensions.bindTo
import extensions.dpToPx
import extensions.findView
import extensions.findWithClick
import extensions.isHiddenInParent
import com.vk.core.extensions.setVisible

import toggles.FeatureToggles

import feeddata.FeedDataProvider

import feeddi.FeedComponent

import holders.DiscoverPostHolder
import holders.RefreshableHolder

import impressions.ImpressionHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

import java.lang.ref.WeakReference
import java.util.concurrent.Callable

import kotlin.math.max

import likes.Likable

import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import navigation.ScrollableScreen
import navigation.VisibilityAwareScreen

import newsfeed.NewsfeedEvents
import newsfeed.PostActions

import owners.OwnerIds

import paging.PrefetchItem
import paging.buildWith

import popups.ActionsPopup

import posts.HolderAttachListener
import posts.PostMenuListener

import postviews.PostMenuBuilder
import postviews.ViewabilityTracker

import prefetch.toPrefetchItem

import reactions.ReactionState
import reactions.ReactionStates
import reactions.ReactionsCallback
import reactions.ReactionsHelper
import reactions.ReactionsModel

import reactionsui.ReactionableViewHolder

import requests.MarkCountersSeenRequest

import scanner.ScannerNavigator

import scrollmetrics.ScrollTracker

import stats.ItemViewStat

import navigation.ScrollToTopScreen

import com.vk.core.ui.themes.ThemeHelper

import shared.setupNavigation

import shared.HintPopup

import tracking.ViewTracker
import uitracking.ScreenTracker

import videoplay.VisibilityTracker

import videorequests.VideoGetRequest

import viewutils.runOnNextLayout

/**
 * Acts as the pagination data provider, the post holder callback and several screen interfaces, so
 * the pagination helper, the holders and the hosting screen all call back into this one fragment.
 */
open class DiscoverFragment : BaseLifecycleFragment(),
    PaginationHelper.PagedDataProviderWithStartFrom<DiscoverItemsContainer>,
    ScrollableScreen, DiscoverPostHolder.Callback,
    View.OnLayoutChangeListener, ViewTracker.Listener<DiscoverItem>,
    ScrollToTopScreen, VisibilityAwareScreen, DiscoverItemsHost, ScreenTracker {
    /**
     * Created in onCreateView and cleared in onDestroyView, so later uses through safe calls do
     * nothing.
     */
    private var paginatedHelper: PaginationHelper? = null
    /**
     * Kept so applyConfiguration can remove the previous decoration before adding a new one;
     * otherwise decorations would stack up on every configuration change.
     */
    private var itemDecoration: DiscoverItemDecoration? = null
    private var toolbar: Toolbar? = null
    private var searchView: ModernSearchView? = null
    private var recyclerPaginatedView: RecyclerPaginatedView? = null
    /**
     * Replaced by startTracking and set to null by stopTracking; in tab mode only startTracking
     * creates it.
     */
    private var impressionTracker: DiscoverImpressionTracker? = null
    private var viewabilityTracker: ViewabilityTracker? = null
    private var counterView: TextView? = null
    /**
     * Built in onCreate from the adapter and added as a scroll listener on the list; it is paused
     * and resumed along with tracking and released in onDestroy.
     */
    private var reactionsController: AutoPlayHelper? = null
    /**
     * Holds at most one waiting callback; runOnResume will not overwrite it, and the wrapper
     * clears this field after it runs.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var impressionHelper: ImpressionHelper? = null
    private var hintBubble: HintPopup? = null
    private var popupMenu: ActionsPopup? = null

    /**
     * Defaults used when the arguments carry no section or type; onCreate overwrites them from the
     * arguments.
     */
    private var sectionName: String = "discover"
    private var fullSectionName: String = "discover_full"
    private var displayMode: String = "single"
    /**
     * Referrer read from the arguments and reported in fillTrackingScreen; stays null when it was
     * not passed.
     */
    private var sourceRef: String? = null

    /**
     * Animator that setItemAnimatorEnabled installs while a change should animate; the rest of the
     * time the list runs with no animator.
     */
    private var scrollStateHelper = DefaultItemAnimator()
    /**
     * Created for each view in onViewCreated and dropped in onDestroy; holders register with it
     * through HolderListener.
     */
    private var visibilityTracker: VisibilityTracker? = null

    /**
     * True when onCreate received saved state. In that case the adapter's current list seeds the
     * container, the reload on bind is skipped and reload forces a load.
     */
    private var restored = false

    /**
     * Mirrors the loaded pages and their info. Indices into its items are passed to the adapter as
     * positions by onPostUpdated and PhotoListener.
     */
    private var container: DiscoverItemsContainer = DiscoverItemsContainer()
    private val dataProvider: FeedDataProvider = FeedComponent.Holder.get().dataProvider()
    /**
     * Fills in lazy items. Only the Live type sends a request, and an item that is already loading
     * is ignored, so repeated binds do not send duplicate requests.
     */
    private val itemListener = object : LazyLoadListener {
        override fun onLazyLoad(
            type: DiscoverItem.LazyLoadType,
            item: DiscoverItem
        ) {
            if (item.lazyState is LazyLoadState.Loading) return

            // Set before the request starts, so the guard above catches a re-entry while the
            // request runs.
            item.lazyState = LazyLoadState.Loading(type)

            when (type) {
                DiscoverItem.LazyLoadType.Live -> {
                    // doFinally runs after the success or the error handler, so the original item
                    // (not its replacement) ends up Idle in both cases.
                    addDisposable(
                        VideoGetRequest(item.id)
                            .toUiObservable()
                            .doFinally { onLoadFinished(item) }
                            .subscribe(
                                { onVideoLoaded(item, this@DiscoverFragment, it) },
                                { onLoadFailed(item, this@DiscoverFragment, it) }
                            )
                    )
                }
                else -> return
            }
        }

        private fun onLoadFinished(item: DiscoverItem) {
            item.lazyState = LazyLoadState.Idle
        }

        // Copies the placeholder with the fetched video and its verify info, marks the copy Loaded
        // and swaps it into the adapter in place of the original.
        private fun onVideoLoaded(item: DiscoverItem, fragment: DiscoverFragment, attach: VideoFile) {
            val newItem = item.copy(
                verifyInfo = attach.verifyInfo,
                attachment = VideoAttachment(attach)
            )
            item.lazyState = LazyLoadState.Idle
            newItem.lazyState = LazyLoadState.Loaded
            fragment.adapter.replace(item, newItem)
        }

        // Marks the item Error and replaces it with itself, so the adapter rebinds it with the new
        // state, and then logs the error.
        private fun onLoadFailed(item: DiscoverItem, fragment: DiscoverFragment, e: Throwable) {
            item.lazyState = LazyLoadState.Error
            fragment.adapter.replace(item, item)
            ErrorLogger.log(e)
        }
    }
    private val newsEntryListener = NewsEntryListener()
    /**
     * Reaction helper passed to the adapter; its callback sends changed reactions through
     * PostActions.
     */
    private val reactionsTracker = ReactionsHelper(
        listener = ReactionsListener()
    )
    /**
     * Lazy, so the adapter is built on first use. That happens in onCreate, through the
     * AutoPlayHelper constructor, when the arguments are already available.
     */
    private val adapterLazy: Lazy<DiscoverAdapter> = lazy {
        DiscoverAdapter(
            this,
            DiscoverUiConfig.forVariant(AppConfig.get().discoverUi()),
            dataProvider,
            isSkipHeaderMode,
            itemListener,
            reactionsTracker,
            HolderListener()
        )
    }
    private val adapter: DiscoverAdapter by adapterLazy
    /**
     * Lets the adapter decide, for each position, how many of the grid's two spans an item takes.
     */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return adapter.getSpanSize(position)
        }
    }

    private val photoListener = PhotoListener()

    /**
     * Read from the arguments on every access; falls back to the default id when the Builder set
     * none.
     */
    val discoverId: DiscoverId
        get() = arguments?.getParcelable<DiscoverId>(DISCOVER_ID) ?: DiscoverId.defaultId()

    /**
     * Read from the arguments once and cached, unlike the tab and toolbar flags, which read the
     * arguments on every access.
     */
    private val skipHeaderMode: Lazy<Boolean> = lazy { arguments?.getBoolean(ARG_SKIP_HEADER_VIEW_MOD) ?: false }
    private val isSkipHeaderMode: Boolean by skipHeaderMode
    val isTabMode get() = arguments?.getBoolean(ARG_TAB_MODE) ?: false
    val isToolbarMode get() = arguments?.getBoolean(ARG_TOOLBAR_MODE) ?: false

    /**
     * Visible means neither hidden nor in the background; isShownToUser uses the parent's view of
     * hiding instead in tab mode.
     */
    val isVisibleToUser: Boolean
        get() = isHidden.not() && isInBackground().not()

    /**
     * Also dismisses any post menu that is still open and drops the reference to it.
     */
    override fun onReleaseResources() {
        super.onReleaseResources()

        popupMenu?.dismiss()
        popupMenu = null
    }

    /**
     * Bus listeners are removed here, matching their subscription in onCreate rather than the view
     * lifecycle, so container updates from events continue while there is no view.
     */
    override fun onDestroy() {
        reactionsController?.release()
        reactionsController = null
        visibilityTracker = null

        NewsfeedEvents.bus().unsubscribe(newsEntryListener)
        NewsfeedEvents.bus().unsubscribe(photoListener)

        super.onDestroy()
    }

    /**
     * Detaches the view-bound helpers while recyclerPaginatedView is still set; the scroll
     * listener must be removed before the field is cleared a few statements later.
     */
    override fun onDestroyView() {
        recyclerPaginatedView?.recyclerView?.let { impressionHelper?.detach(it) }
        toolbar = null
        searchView = null
        paginatedHelper = null
        itemDecoration = null
        reactionsController
            ?.let { recyclerPaginatedView?.recyclerView?.removeOnScrollListener(it) }
        recyclerPaginatedView = null
        impressionTracker = null
        viewabilityTracker = null
        counterView = null
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so the list exists here; impressions and scroll metrics attach
     * again to each new RecyclerView after the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visibilityTracker = VisibilityTracker()
        reactionsController?.onViewCreated()
        recyclerPaginatedView?.recyclerView?.let { recyclerView ->
            impressionHelper?.attach(recyclerView)
            ScrollTracker.track(ScrollScreenType.DISCOVER, recyclerView)
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the feed screen opened in onItemClick; the container is force-loaded again so
        // the grid takes the state the repository now holds, including the selected item.
        if (requestCode == DISCOVER_REQUEST_CODE) {
            DiscoverItemsRepository.load(
                discoverId = discoverId,
                forceLoading = true,
            ).subscribe(::onContainerReloaded, ErrorLogger::log)
        }
    }

    /**
     * Replaces both the container and the adapter list and moves the pagination cursor to the
     * reloaded one. Lazy live items that are already in the current list are reused, then the
     * items are renumbered and the selection is scrolled into view.
     */
    private fun onContainerReloaded(container: DiscoverItemsContainer) {
        DiscoverAnalytics.trackTransition(container.info.selectedItem, "back", "discover_categories", "discover_full")
        this.container = container
        paginatedHelper?.setNextFrom(container.info.nextFrom)

        val list = adapter.list
        val items = ArrayList<DiscoverItem>()
        for (item in this.container.items) {
            items.add(resolveLazyItem(item, list))
        }
        adapter.setItems(items)
        renumberItems()
        scrollToSelectedItem()
    }

    /**
     * The decoration is rebuilt on the next layout so it measures the new width. The hint bubble
     * is dismissed because its anchor rect was measured before the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyConfigurationDelayed(newConfig)
        hintBubble?.dismiss()
    }

    /**
     * Maps a menu action code to a PostActions call. It returns early when the fragment has no
     * context or activity, and codes not listed do nothing. Codes 22 and 23 pass null for an entry
     * that is not a Post; codes 0 and 6 cast with as and expect a Post.
     */
    private fun onEntryAction(action: Int, entry: NewsEntry) {
        val context = context ?: return
        val activity = context.toActivity() ?: return

        if (action == 9) {
            PostActions.share(this, entry, sectionName)
        } else if (action == 13) {
            // Only these two entry types carry a link here; a null link on the second one is
            // skipped.
            if (entry is PromoPost) {
                PostActions.openLink(activity, entry.link)
            } else if (entry is ShitAttachment) {
                entry.link?.let {
                    PostActions.openLink(activity, it)
                }
            }

        } else if (action == 15) {
            PostActions.hide(activity, entry, sectionName)
        } else if (action == 27) {
            EntryInfo.show(activity, entry)
        } else if (action == 22) {
            PostActions.deletePost(activity, entry as? Post)
        } else if (action == 23) {
            PostActions.pinPost(entry as? Post, sectionName)
        } else if (action == 30) {
            if (entry is Post) {
                PostActions.archivePost(activity, entry, sectionName)
            }
        } else if (action == 31) {
            if (entry is Post) {
                PostActions.unarchivePost(activity, entry, sectionName)
            }
        } else {
            when (action) {
                0 -> PostActions.toggleFave(entry as Post)
                1 -> PostActions.toggleSubscription(entry)
                2 -> PostActions.report(activity, entry, sectionName, false)
                3 -> PostActions.setNotifications(activity, entry, true)
                4 -> PostActions.setNotifications(activity, entry, false)
                5 -> PostActions.copyLink(activity, entry, sectionName)
                6 -> PostActions.editPost(activity, entry as Post)
            }
        }

    }

    /**
     * Finds the last container item that matches the entry (ads compare by the item's ads field)
     * and removes it from the container and then from the adapter. Nothing happens when the
     * container has no match, even if the adapter holds one.
     */
    fun removeEntry(newsEntry: NewsEntry) {
        val containerPos = container.items.indexOfLast { newsEntry.isEqualEntry(it) }

        if (containerPos >= 0) {
            val item = container.items[containerPos]
            container.removeEntry(item.entry)

            val idx = adapter.list.indexOfLast {
                newsEntry.isEqualEntry(it)
            }

            if (idx >= 0) {
                // Animated templates are removed with the animator switched on just for this
                // change; other templates stay in the adapter and are only rebound.
                if (item.template.isAnimated) {
                    setItemAnimatorEnabled(true)
                    adapter.removeItemAt(idx)
                    scheduleAnimatorReset()
                } else {
                    adapter.notifyItemChanged(idx)
                }
            }

            // Positions shift after a removal, so the numbering and the cached container are
            // refreshed.
            renumberItems()
            refreshStats()
        }
    }

    /**
     * For every container post equal to the updated one, copies the faved flag, counters and
     * status, writes the cache, and then refreshes the bound holder. When no holder is bound, it
     * notifies that position with animation on.
     */
    fun onPostUpdated(newsEntry: NewsEntry) {
        container.items.forEachIndexed { position, item ->
            val post = item.entry
            if (post is Post && post == newsEntry && newsEntry is Post) {
                // Only the faved flag and the status are compared before they are set; counters
                // are always copied.
                val currentWhoShareId = post.isFaved
                val selectedWhoShareId = newsEntry.isFaved

                if (currentWhoShareId != selectedWhoShareId) {
                    post.isFaved = selectedWhoShareId
                }

                post.copyCountersFrom(newsEntry)

                if (post.status != newsEntry.status) {
                    post.status = newsEntry.status
                }

                // Runs once for each matching item, so the cache is written once for each match.
                refreshStats()

                val holder = adapter.findHolder(position)

                if (holder == null) {
                    setItemAnimatorEnabled(true)
                    adapter.notifyItemChanged(position)
                    scheduleAnimatorReset()
                } else if (holder is RefreshableHolder) {
                    holder.refresh()
                }
            }
        }
    }

    /**
     * For a lazy live placeholder, returns the instance with the same id already in the given
     * list, so its loading state survives a reload; a placeholder with no match is reset to Idle.
     * Other templates are returned unchanged.
     */
    fun resolveLazyItem(item: DiscoverItem, items: List<DiscoverItem>): DiscoverItem {
        if (item.template == DiscoverItem.Template.LAZY_LIVE) {
            for (i in items) {
                if (i.template == DiscoverItem.Template.LAZY_LIVE && i.id == item.id) {
                    return i
                }
            }

            item.lazyState = LazyLoadState.Idle
        }

        return item
    }


    /**
     * Numbers the items from 1 in adapter order, so the third DiscoverItem gets position 3;
     * entries that are not DiscoverItem take no number.
     */
    fun renumberItems() {
        val items = adapter.list.filterIsInstance<DiscoverItem>()

        for ((index, discoverItem) in items.withIndex()) {
            discoverItem.setPosition(index + 1)
        }
    }

    /**
     * In tab mode with a parent, the parent's hidden state decides; otherwise the fragment's own
     * hidden and background state decides.
     */
    fun isShownToUser(): Boolean {
        return if (isTabMode && parentFragment != null) {
            isHiddenInParent().not()
        } else isVisibleToUser
    }

    /**
     * Leaves the animator on for 100 ms before removing it; setItemAnimatorEnabled also waits for
     * any running animations.
     */
    fun scheduleAnimatorReset() {
        runDelayed({ setItemAnimatorEnabled(false) }, 100)
    }

    /**
     * Packs the view numbers into a stats record; toInt keeps only the low 32 bits of the Long
     * time.
     */
    fun createEventStat(
        view: Long,
        likes: Int,
        comments: Int,
        repost: Int
    ) = ItemViewStat(
        view = view.toInt(),
        likes = likes,
        comments = comments,
        reposts = repost
    )

    /**
     * An ads compact entry is compared with the item's ads field, and any other entry with its
     * entry field.
     */
    fun NewsEntry.isEqualEntry(item: DiscoverItem): Boolean {
        return when (this) {
            is AdsCompact -> {
                this == item.ads
            }
            else -> {
                this == item.entry
            }
        }
    }

    /**
     * Scrolls only when the selection lies outside the visible range and puts it at the top. For
     * example, with items 3 to 8 visible and the selection at 12, it scrolls; an unknown selection
     * gives -1 and no scroll. The index comes from container.items and is used as a layout
     * position.
     */
    fun scrollToSelectedItem() {
        val selectedPosition = container.items.indexOf(container.info.selectedItem)
        val recyclerView = recyclerPaginatedView?.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: return

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        if (selectedPosition >= 0 && (selectedPosition < firstVisibleItem || lastVisibleItem < selectedPosition)) {
            layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
        }
    }

    /**
     * Runs once per container: the viewed flag stops repeat refreshes on later resumes and tab
     * events.
     */
    fun refreshIfNeeded() {
        if (container.info.isViewed) return

        container.info.isViewed = true
        refreshStats()
    }

    /**
     * Writes the container to the repository cache and also passes it to the cache updater; open
     * so subclasses can change this.
     */
    open fun refreshStats() {
        DiscoverItemsRepository.updateCache(discoverId, container)
        DiscoverCacheUpdater.update(container)
    }

    /**
     * Resets the adapter's scroll state, expands the app bar when the layout has one, and
     * smooth-scrolls the list to position 0.
     */
    fun scrollToTop(smoothScroll: Boolean) {
        adapter.resetScrollState()
        (view?.findView(R.id.app_bar) as AppBarLayout?)?.setExpanded(true, smoothScroll)
        recyclerPaginatedView?.recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Subscribes to a page from reload or loadNext. On a cleared load in toolbar mode, a non-empty
     * title is shown and stored. Each page moves the cursor forward, appends to the container, the
     * cache and the adapter, renumbers, and tells autoplay that data arrived.
     */
    override fun onNewData(
        observable: Observable<DiscoverItemsContainer>,
        clear: Boolean,
        paginatedHelper: PaginationHelper
    ) {
        addDisposable(observable
            .subscribe({ c ->
                if (clear) {
                    val title = c.info.title

                    if (!title.isNullOrEmpty() && isToolbarMode) {
                        toolbar?.setTitle(
                            c.info.title
                        )

                        toolbar?.setVisible(true)
                        container.info.title = c.info.title
                    }
                }

                paginatedHelper.setNextFrom(c.info.nextFrom)
                container.append(c)
                DiscoverItemsRepository.updateCache(discoverId, container)
                setItemAnimatorEnabled(true)
                adapter.appendItems(c.items)
                scheduleAnimatorReset()
                renumberItems()
                reactionsController?.onDataLoaded()
            }, { e ->
                if (adapter.itemCount > 0) {
                    ApiErrorToasts.show(e)
                }
            }))
    }

    /**
     * Shows the QR scanner hint anchored to the search view's right icon once the view is laid
     * out; skipped when there is no search view or the hint service declines.
     */
    fun showQrHint() {
        val view = searchView ?: return
        if (HintsBridge.get().hints().shouldShow(HintId.INFO_BUBBLE_QR_SCANNER_DISCOVER.id)) {
            view.runWhenLaidOut {
                val activity = activity ?: return@runWhenLaidOut
                val rect = Rect()
                view.getRightIconRect(rect)
                setHintBubble(
                    HintsBridge.get().hints()
                        .create(HintId.INFO_BUBBLE_QR_SCANNER_DISCOVER.id, rect)
                        .show(activity)
                )
            }
        }
    }

    /**
     * Kept so onStop and configuration changes can dismiss the bubble; open for subclasses.
     */
    open fun setHintBubble(bubble: HintPopup?) {
        hintBubble = bubble
    }

    override fun flushViewStats() {
        Analytics.instance().discoverStats().flush()
    }

    /**
     * Runs the callback at once if the fragment is resumed, otherwise on the next onResume; the
     * wrapper clears itself, so it fires once. A second call while one is waiting is dropped with
     * a warning.
     */
    override fun runOnResume(callback: () -> Unit) {
        if (pendingCallback == null) {
            pendingCallback = {
                callback.invoke()
                pendingCallback = null
            }

            if (isResumed) {
                pendingCallback?.invoke()
            }
        } else {
            L.warn("You're trying to overwrite the callback before it was invoked! Fix it or switch to a collection")
        }
    }

    /**
     * Tab events trigger the one-time refresh instead of onResume.
     */
    override fun onTabOpened() {
        refreshIfNeeded()
    }

    override fun onTabShown() {
        refreshIfNeeded()
    }

    /**
     * Scrolls to the top and returns true unless the list is already at offset 0. With no list the
     * offset is null, which is not 0, so true is still returned.
     */
    override fun scrollToTopIfNeeded(): Boolean {
        return if (recyclerPaginatedView?.recyclerView?.computeVerticalScrollOffset() != 0) {
            scrollToTop(true)
            true
        } else {
            false
        }
    }

    /**
     * Builds a menu with actions on and hide and report off, and routes each selection to
     * onEntryAction. The popup is kept so onReleaseResources can dismiss it; both a selection and
     * a dismissal clear the reference.
     */
    override fun showPostMenu(view: View, post: Post) {
        val menu = PostMenuBuilder(post)
            .setActionsEnabled(true)
            .setHideEnabled(false)
            .setReportEnabled(false)
            .setListener(object : PostMenuListener {
                override fun onItemSelected(popup: ActionsPopup?, action: Int) {
                    onEntryAction(action, post)
                    popup?.dismiss()
                    popupMenu = null
                }
            })
            .setAnchor(view)
            .show()
        popupMenu = menu
        menu?.setOnDismiss { popupMenu = null }
    }

    /**
     * Opens the post screen tagged with this section and display mode; does nothing when the
     * fragment is detached.
     */
    override fun openPost(post: Post) {
        val context = context ?: return
        val activity = context.toActivity() ?: return
        PostsBridge.get().postBuilder(post).setSource(sectionName, displayMode).setFromFeed().open(activity)
    }

    /**
     * When the fragment is not hidden and the hint service allows it, shows the add-friends hint
     * at the button's on-screen rect after layout; tapping the hint opens the friends catalog.
     */
    override fun onStart() {
        super.onStart()

        if (isHidden.not() && HintsBridge.get().hints().shouldShow(HintId.INFO_BUBBLE_DISCOVER_ADD_FRIENDS.id)) {
            (view?.findView(R.id.add_friends) as ImageView?)?.let {
                it.runWhenLaidOut {
                    val context = it.context
                    val activity = context.toActivity() ?: return@runWhenLaidOut
                    val rect = Rect()
                    it.getGlobalVisibleRect(rect)

                    setHintBubble(
                        HintsBridge.get().hints()
                            .create(HintId.INFO_BUBBLE_DISCOVER_ADD_FRIENDS.id, rect)
                            .setOnClick {
                                Navigator(FriendsCatalogFragment::class.java).open(activity)
                            }
                            .show(activity)
                    )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        hintBubble?.dismiss()
    }

    /**
     * Outside tab mode, tracking, counter marking and use-time tracking stop here; the impression
     * and visibility trackers pause in every mode.
     */
    override fun onPause() {
        super.onPause()
        if (!isTabMode) {
            stopTracking()
            markCounterSeen()
        }
        impressionTracker?.stop()
        if (!isTabMode) {
            AppUseTime.stopTracking(AppUseTime.Section.discover, this)
        }
        visibilityTracker?.pause()
    }

    /**
     * Outside tab mode, tracking and use time start and the one-time refresh runs. The badge shows
     * the discover count or is hidden when the count is zero, and any waiting runOnResume callback
     * runs last.
     */
    override fun onResume() {
        super.onResume()
        if (!isTabMode) {
            startTracking()
        }
        if (!isTabMode) {
            AppUseTime.startTracking(AppUseTime.Section.discover, this)
            refreshIfNeeded()
        }
        val count = BadgeCounters.getDiscoverCount()
        TextViews.setTextOrGone(counterView, if (count > 0) count.toString() else null, true)
        visibilityTracker?.resume()
        pendingCallback?.invoke()
    }

    /**
     * Adds a discover category item carrying the referrer, which may be null.
     */
    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        screen.setItem(
            EventItem(
                type = EventItem.Type.DISCOVER_CATEGORY,
                referralUniqueName = sourceRef
            )
        )
    }

    /**
     * Loads the first page. doOnNext clears the adapter and the container before onNewData's
     * consumer runs, so the old list stays until new data arrives and is then replaced by an
     * append. After a restore the load is forced.
     */
    override fun reload(paginatedHelper: PaginationHelper, reset: Boolean): Observable<DiscoverItemsContainer> {
        return DiscoverItemsRepository.load(
            discoverId = discoverId,
            silent = reset,
            forceLoading = restored,
        ).doOnNext { container ->
            adapter.clear()
            this.container.clear()
        }
    }

    /**
     * Requests the next page with the cursor that onNewData saved through setNextFrom.
     */
    override fun loadNext(
        cursor: String?,
        paginatedHelper: PaginationHelper
    ): Observable<DiscoverItemsContainer> {
        return DiscoverItemsRepository.loadNext(
            discoverId = discoverId,
            refId = cursor,
        )
    }

    /**
     * restored must be set before the container is seeded. The adapter is first built here through
     * AutoPlayHelper, and after a restore its current list is copied into the new container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restored = savedInstanceState != null

        val activity = requireActivity()
        reactionsController = AutoPlayHelper(activity, adapter)

        impressionHelper = ImpressionHelper(6).also { it.attachAdapter(adapter) }
        arguments?.apply {
            getString(NavigatorKeys.SECTION)?.let {
                sectionName = it
            }

            getString(NavigatorKeys.TYPE)?.let {
                displayMode = it
            }

            sourceRef = getString(NavigatorKeys.REFERRER)
        }

        container = DiscoverItemsContainer(discoverId)

        if (restored) {
            container.items.addAll(adapter.list)
        }

        // 100 and 102 go to the entry listener, 130 and 131 to the photo listener
        NewsfeedEvents.bus().subscribe(100, newsEntryListener)
        NewsfeedEvents.bus().subscribe(102, newsEntryListener)
        NewsfeedEvents.bus().subscribe(130, photoListener)
        NewsfeedEvents.bus().subscribe(131, photoListener)
    }

    /**
     * The layout is picked by mode, with tab mode taking precedence over toolbar mode.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val res = when {
            isTabMode -> R.layout.discover_tab
            isToolbarMode -> R.layout.discover_toolbar
            else -> R.layout.discover
        }

        val rootView = inflater.inflate(res, viewGroup, false)

        // Tapping the toolbar scrolls to the top; its navigation finishes the screen.
        toolbar = (rootView.findWithClick(R.id.toolbar) { scrollToTopIfNeeded() } as Toolbar?)?.also {
            it.setupNavigation(this) { finish() }
        }

        rootView.findWithClick(R.id.add_friends) {
            Navigator(FriendsCatalogFragment::class.java).open(activity)
        }

        // Two-column grid whose span sizes come from the adapter. Pagination uses pages of 20 and
        // a preload count of 4, prefetches an image for each position, and skips the reload on
        // bind after a restore.
        this.recyclerPaginatedView = (rootView.findView(R.id.list) as RecyclerPaginatedView).also {
            it.layoutBuilder(AbstractPaginatedView.LayoutType.GRID)
                .setSpanCount(2)
                .setSpanSizeLookup(spanSizeLookup)
                .build()

            it.setAdapter(adapter)

            paginatedHelper = PaginationHelper
                .createWithStartFrom(this)
                .setPageSize(20)
                .setReloadOnBind(!restored)
                .setPreloadCount(4)
                .setPrefetcher { createPrefetchItem(it) }
                .buildWith(it)

            applyConfigurationDelayed(
                resources.configuration
            )

            reactionsController
                ?.let { listener -> it.recyclerView.addOnScrollListener(listener) }

            // Removes the top padding and adds 8 dp at the bottom; with clipToPadding off, the
            // last row can scroll into that padding.
            it.recyclerView.apply {
                setPadding(
                    paddingLeft,
                    0, paddingRight,
                    this@DiscoverFragment.resources.dpToPx(8f)
                )

                clipToPadding = false
            }

            // In tab mode the tracker is created only by startTracking.
            if (!isTabMode) {
                impressionTracker = DiscoverImpressionTracker(
                    it.recyclerView,
                    this,
                    adapter.list
                )
            }

            viewabilityTracker = ViewabilityTracker(it.recyclerView)
            // Each scroll updates impression tracking and viewability.
            it.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    impressionTracker?.track()
                    viewabilityTracker?.update()
                }
            })

            // Layout changes also run impression tracking, through onLayoutChange.
            it.recyclerView.addOnLayoutChangeListener(this)
        }

        // Tapping search opens the search screen; the static-mode right icon is a QR icon whose
        // tap starts the scanner, with this section passed for both of its arguments.
        searchView = (rootView.findWithClick(R.id.search) {
            DiscoverSearchFragment.Builder().open(activity)
        } as ModernSearchView?)?.also { view ->
            view.setStaticMode {
                val context = context ?: return@setStaticMode
                ScannerNavigator(
                    sectionName,
                    sectionName,
                ).withDefaults().start(context)
            }

            view.setStaticModeRightIcon(ThemeHelper.getTintedDrawable(R.drawable.ic_qr, R.attr.search_icon_color))
        }

        showQrHint()
        counterView = rootView.findViewById(R.id.counter)

        return rootView
    }

    /**
     * Prefetches the item's image into memory, with the subscription bound to the fragment; a
     * position with no item or no image URL gets PrefetchItem.EMPTY.
     */
    private fun createPrefetchItem(position: Int): PrefetchItem {
        val item = adapter.getItemAt(position) as DiscoverItem?
        if (item != null) {
            val displayMetrics = resources.displayMetrics
            val size = DiscoverLayoutParams.imageSizeFor(displayMetrics, item)
            val url = size?.url
            val prefetchItem = if (url != null) {
                ImageLoader.prefetchToMemory(url)
                    .subscribe()
                    .bindTo(this)
                    .toPrefetchItem()
            } else {
                null
            }
            if (prefetchItem != null) {
                return prefetchItem
            }
        }
        return PrefetchItem.EMPTY
    }

    /**
     * Only while shown to the user: resumes autoplay, replaces the impression tracker with a fresh
     * one and tracks right away.
     */
    override fun startTracking() {
        if (isShownToUser()) {
            reactionsController?.resume()
            recyclerPaginatedView?.recyclerView?.let { recyclerView ->
                impressionTracker = DiscoverImpressionTracker(
                    recyclerView,
                    this,
                    adapter.list
                )
                impressionTracker?.track()
            }
        }
    }

    override fun stopTracking() {
        reactionsController?.pause()
        impressionTracker?.stop()
        impressionTracker = null
    }

    /**
     * When an animator is present, the swap waits until its running animations finish, through
     * isRunning's listener; otherwise it happens at once.
     */
    private fun setItemAnimatorEnabled(isEnabled: Boolean) {
        val recyclerView = recyclerPaginatedView?.recyclerView ?: return

        val invoke: () -> Unit = {
            recyclerView.setItemAnimator(if (isEnabled) scrollStateHelper else null)
        }

        val animator = recyclerView.getItemAnimator()

        if (animator != null) {
            animator.isRunning { invoke() }
        } else {
            invoke()
        }
    }

    /**
     * Replaces the decoration with one sized for the new width. On a tablet 1280 dp wide, 1280 -
     * 924 = 356, and 356 / 2 = 178 dp per side; at 800 dp the result is -62, so max raises it to
     * 16 dp. Phones get no side padding.
     */
    private fun applyConfiguration(configuration: Configuration) {
        val recyclerView = recyclerPaginatedView?.recyclerView ?: return

        itemDecoration?.let { recyclerView.removeItemDecoration(it) }

        val isTablet = Screen.isTablet(recyclerView.context)
        var screenWidthDp = configuration.screenWidthDp
        // On tablets the sides get padding so the grid does not stretch over the whole width
        val sidePadding = if (isTablet) {
            screenWidthDp -= 924
            Screen.dp(max(16, screenWidthDp / 2))
        } else {
            0
        }
        val topPadding = if (isTabMode) resources.dpToPx(4f) else 0

        val decoration = DiscoverItemDecoration(adapter, resources, sidePadding, topPadding, isTablet)
        recyclerView.addItemDecoration(decoration)
        itemDecoration = decoration
    }

    /**
     * Deferred to the next layout so the decoration is built once the list has laid out again.
     */
    fun applyConfigurationDelayed(configuration: Configuration) {
        recyclerPaginatedView?.recyclerView?.let {
            it.runOnNextLayout { applyConfiguration(configuration) }
        }
    }

    /**
     * Any layout change of the list runs impression tracking again, because items may have entered
     * or left the screen.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        impressionTracker?.track()
    }

    /**
     * Skips items with stats disabled only when the compact stats toggle is on. A Post reports its
     * own owner and track code, a PromoPost reports those of its wrapped post, and other entries
     * are not reported.
     */
    override fun onItemViewed(
        key: DiscoverItem,
        time: Long,
        likes: Int,
        comments: Int,
        repost: Int
    ) {
        if (!key.isStatsEnabled && FeatureToggles.isEnabled(Features.Type.FEATURE_DISCOVER_COMPACT_STATS_FIX)) return

        val discoverId = key.id

        when (val attach = key.entry) {
            is Post -> {
                val gatewayStats = Analytics.instance().discoverStats()
                gatewayStats.trackView(
                    sectionName,
                    discoverId,
                    OwnerIds.toEventOwnerId(attach.ownerId),
                    attach.trackCode,
                    createEventStat(time, likes, comments, repost)
                )
            }
            is PromoPost -> {
                val gatewayStats = Analytics.instance().discoverStats()
                gatewayStats.trackView(
                    sectionName,
                    discoverId,
                    OwnerIds.toEventOwnerId(attach.post.ownerId),
                    attach.post.trackCode,
                    createEventStat(time, likes, comments, repost)
                )
            }
        }
    }

    /**
     * Ignores throttled clicks. Stores the selection in the container, fills a missing title from
     * the container, and opens the full feed for FULL_FEED_KEY or the category feed otherwise,
     * both for result so onActivityResult can reload.
     */
    override fun onItemClick(
        item: DiscoverItem,
        context: Context
    ) {
        if (isClickThrottled()) return

        container.info.selectedItem = item

        var discoverId = this.discoverId

        if (discoverId.title.isNullOrEmpty()) {
            discoverId = discoverId.copy(title = container.info.title)
        }

        (if (discoverId.categoryId == FULL_FEED_KEY) {
            DiscoverFullFeedFragment.Builder(
                container = container,
                ref = sectionName,
                fullRef = fullSectionName,
                postsRef = displayMode,
                discoverId = discoverId,
            )
        } else {
            DiscoverFeedFragment.DiscoverFeedBuilder(
                container = container,
                ref = sectionName,
                fullRef = fullSectionName,
                postsRef = displayMode,
                discoverId = discoverId,
            )
        }).openForResult(this, DISCOVER_REQUEST_CODE)
    }

    override fun onTrackingCleared() {}

    override fun onItemHidden(key: DiscoverItem, time: Long) {}

    /**
     * While attached, holders that implement VisibilityTracker.Holder are registered with the
     * tracker through weak references and removed again on detach.
     */
    inner class HolderListener : HolderAttachListener {
        override fun onViewAttached(holder: RecyclerView.ViewHolder) {
            if (holder is VisibilityTracker.Holder) {
                visibilityTracker?.add(WeakReference(holder))
            }
        }

        override fun onViewDetached(holder: RecyclerView.ViewHolder) {
            if (holder is VisibilityTracker.Holder) {
                visibilityTracker?.remove(holder)
            }
        }
    }

    /**
     * Event 130 rebinds every photo item from the same owner; 131 rebinds only the photo with the
     * same owner and id.
     */
    inner class PhotoListener : EventListener<Photo> {
        override fun onEvent(type: Int, version: Int, data: Photo) {
            when (type) {
                130 -> onOwnerPhotosChanged(data)
                131 -> onPhotoChanged(data)
            }
        }

        /**
         * Scans on the io scheduler and notifies the matching positions on the main thread, so the
         * restriction changes made during the scan happen off the main thread.
         */
        fun notifyChanged(filter: (PhotoAttachment) -> Boolean) {
            addDisposable(
                Observable.fromCallable(Callable<List<Int>> { findChangedPositions(filter) })
                    .subscribeOn(AppSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        list.forEach { adapter.notifyItemChanged(it) }
                    }, ErrorLogger::log)
            )
        }

        /**
         * Returns the container indices of photo attachments that pass the filter, and clears the
         * restriction of restricted matches before they are rebound.
         */
        fun findChangedPositions(filter: (PhotoAttachment) -> Boolean): MutableList<Int> {
            return Unit.run {
                val result = mutableListOf<Int>()

                for ((index, any) in container.items.withIndex()) {
                    (any as? DiscoverItem)?.also {
                        it.attachment?.also {
                            if (it is PhotoAttachment && filter.invoke(it)) {
                                if (it.photo.isRestricted) {
                                    it.photo.restriction = null
                                }

                                result.add(index)
                            }
                        }
                    }
                }
                result
            }
        }

        fun onOwnerPhotosChanged(user: Photo) {
            notifyChanged { attach -> attach.photo.ownerId == user.ownerId }
        }

        fun onPhotoChanged(user: Photo) {
            notifyChanged { attach -> attach.photo.ownerId == user.ownerId && attach.photo.id == user.id }
        }
    }

    /**
     * Event 100 removes the entry and 102 copies the updated post fields into the container.
     */
    inner class NewsEntryListener : EventListener<NewsEntry> {
        override fun onEvent(
            type: Int,
            version: Int,
            data: NewsEntry
        ) {
            when (type) {
                100 -> removeEntry(data)
                102 -> onPostUpdated(data)
            }
        }
    }

    /**
     * Sends a reaction only when its state changed, the referrer is a DiscoverItem and the item is
     * Likable. The section is fixed to discover, and counters refresh through refreshStats.
     */
    inner class ReactionsListener : ReactionsCallback {
        override fun onReactionSelected(
            context: Context,
            reactionsModel: ReactionsModel,
            metaInfo: ReactionMeta?,
            itemState: ReactionState,
            canChangeReaction: Boolean,
            viewHolder: ReactionableViewHolder
        ) {
            val referrerItem = reactionsModel.referrer as? DiscoverItem ?: return
            if (itemState.isChanged) {
                PostActions.toggleReaction(
                    item = reactionsModel.item as? Likable ?: return,
                    isLiked = itemState.isLiked,
                    metaInfo = metaInfo,
                    activity = context,
                    sectionName = "discover",
                    refreshCounters = { refreshStats() },
                    entryUid = referrerItem.id
                )
            }
        }

        override fun createState(
            reactionsModel: ReactionsModel,
            metaInfo: ReactionMeta?,
            isLiked: Boolean
        ): ReactionState {
            return ReactionStates.create(
                reactionsModel.item,
                metaInfo,
                isLiked
            )
        }
    }

    companion object {
        private const val DISCOVER_REQUEST_CODE = 1024

        private const val DISCOVER_ID = "discover_id"
        private const val ARG_TAB_MODE = "tab_mode"
        private const val ARG_TOOLBAR_MODE = "toolbar_mode"
        private const val ARG_SKIP_HEADER_VIEW_MOD = "skip_header_view_mod"
        private const val ARG_SHADOW_ON_SCROLL = "shadow_on_scroll"

        /**
         * Category id that sends onItemClick to the full feed screen instead of the category feed.
         */
        private const val FULL_FEED_KEY: String = "discover_category_common/discover"

        /**
         * Sends the request only when some counters are pending, and sets the pending count to
         * zero on success.
         */
        @SuppressLint("CheckResult")
        fun markCounterSeen() {
            if (BadgeCounters.getPendingCount() != 0) {
                MarkCountersSeenRequest()
                    .toUiObservable()
                    .subscribe({ BadgeCounters.setPendingCount(0) }, { L.error(it) })
            }
        }
    }

    /**
     * Navigator that fills the arguments the fragment reads; it defaults to this class but accepts
     * subclasses.
     */
    open class Builder(fr: Class<out FragmentImpl> = DiscoverFragment::class.java) : Navigator(fr) {

        /**
         * A null ref leaves the arguments unchanged; otherwise its id becomes the section and its
         * title the display type.
         */
        fun setRef(reference: DiscoverCategory.Ref?) = apply {
            reference ?: return@apply
            args.putString(NavigatorKeys.SECTION, reference.id)
            args.putString(NavigatorKeys.TYPE, reference.title)
        }

        fun setReferrer(referrerRef: String?) = apply {
            args.putString(NavigatorKeys.REFERRER, referrerRef)
        }

        fun setShadowOnScroll() = apply {
            args.putBoolean(ARG_SHADOW_ON_SCROLL, true)
        }

        fun setTabMode() = apply {
            args.putBoolean(ARG_TAB_MODE, true)
        }

        fun setDiscoverId(discoverId: DiscoverId) = apply {
            args.putParcelable(DISCOVER_ID, discoverId)
        }

        /**
         * Builds a DiscoverId with no title; onItemClick later fills the title from the container.
         */
        fun setCategoryId(string: String) = apply {
            args.putParcelable(
                DISCOVER_ID,
                DiscoverId(
                    feedId = string,
                    title = null
                )
            )
        }

        fun setToolbarMode() = apply {
            args.putBoolean(ARG_TOOLBAR_MODE, true)
        }

        /**
         * Records an open of discover_categories each time the intent is prepared.
         */
        override fun prepareIntent(intent: Intent) {
            super.prepareIntent(intent)
            DiscoverAnalytics.trackOpen(screen = "discover_categories")
        }
    }
}
