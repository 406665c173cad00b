/*
 * Shows a tabbed discover screen. It loads a category container, taking a pending preload request
 * when there is one and otherwise the repository, turns each supported category into a child
 * fragment, and shows them in a ViewPager linked to a TabLayout with custom tab views. Lifecycle
 * callbacks pass pause, resume, refresh and back presses to whichever child page is current and
 * added, and one section tracker follows that page. View fields exist only between onCreateView
 * and onDestroyView, while subscriptions live until onDestroy. Loading, error, empty and pager
 * views are switched by resetViews, applyCategories and showLoadError.
 */
package com.vk.discover

import actions.ActionNavigator
import analytics.DiscoverTabsTracker
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import badges.BadgeCounters
import badges.BadgeViews
import bridges.HintsBridge
import com.vk.eventbus.RxBus
import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.google.android.material.appbar.NonBouncedAppBarShadowView
import com.google.android.material.tabs.TabLayout
import com.vk.core.extensions.subscribeSafely
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.core.view.search.ModernSearchView
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.discover.repository.DiscoverId
import com.vk.dto.hints.HintId
import com.vk.friends.catalog.FriendsCatalogFragment
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.lists.DefaultEmptyView
import com.vk.lists.DefaultErrorView
import com.vk.log.L
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.stats.AppUseTime
import discovery.DiscoverPausable
import discovery.DiscoverPreloader
import discovery.DiscoverRepository
import discovery.DiscoverUpdateEvent
import discovery.DiscoverVisit
import icons.ActionIcon
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import com.vk.im.R
import logging.ErrorReporter
import navigation.BackPressHandler
import navigation.MarketArgs
import com.vk.navigation.Navigator
import navigation.Refreshable
import pager.BaseFragmentPagerAdapter
import pager.PagerFragmentManager
import pager.getPagerFragmentManager
import shared.HintPopup
import tabs.PagerScrollListener
import tabs.TabContent
import theme.TintableView
import toolbars.ToolbarUtils
import uitracking.UiTrackingScreen
import usetime.SectionTimeTracker
import views.FragmentUtils
import views.ViewUtils
import views.Views

open class ThemedFeedFragment: FragmentImpl(),
    TabLayout.OnTabSelectedListener,
    BackPressHandler,
    TabContent,
    Refreshable,
    PagerScrollListener,
    TintableView,
    UiTrackingScreen {

    /**
     * Adds a toolbar flag to the navigator arguments. onCreate reads it into showToolbar, which
     * picks the toolbar layout in onCreateView.
     */
    open class Builder(cls: Class<out FragmentImpl>): Navigator(cls) {

        fun withToolbar(): Builder {
            args.putBoolean(MarketArgs.SHOW_TOOLBAR, true)
            return this
        }

    }

    /**
     * Hint popup created by showTabHint. onClose and onDestroyView dismiss it and clear it.
     */
    private var dialog: HintPopup? = null

    private var appBarLayout: NonBouncedAppBarLayout? = null
    private var friendsButton: View? = null
    private var searchView: ModernSearchView? = null
    private var counterView: TextView? = null
    private var errorView: DefaultErrorView? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var adapter: TabsAdapter? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var headerView: View? = null
    private var secondaryView: View? = null
    private var placeholderView: View? = null
    private var bottomView: View? = null
    private var appBarShadow: NonBouncedAppBarShadowView? = null
    /**
     * Last applied container. While it is null, loadIfNeeded starts a load. Once it is set, update
     * events and refreshes no longer reload. markCategoriesShown uses its viewed flag.
     */
    private var categories: DiscoverCategoriesContainer? = null

    /**
     * When true, header views are hidden, and onPause/onResume skip forwarding, tracking and the
     * hint. Visibility is then judged through the fragment hierarchy.
     */
    private var isNested = false
    private var showToolbar = false
    private var onResumeCallback: (() -> Unit)? = null
    /**
     * True when the fragment is recreated from saved state. onCreateView then loads at once
     * instead of showing the loading state, and applyCategories keeps the pager's current item
     * instead of applying selectedPosition.
     */
    private var restored = false
    private var disposables = CompositeDisposable()
    /**
     * Holds only the latest category request, since setting a new one disposes the previous. Each
     * request is also added to disposables, so onDestroy disposes it too.
     */
    private var requestDisposables = SerialDisposable()

    // Single tracker for all tabs
    private val sectionTracker = SectionTimeTracker(AppUseTime.Section.discover)

    /**
     * Starts a load if no categories exist yet. Only while the screen is visible to the user is
     * the refresh forwarded to the current page, and only if that page is TabContent.
     */
    override fun refreshContent() {
        loadIfNeeded()
        if (isVisibleToUser()) getCurrentFragment()?.let { (it as? TabContent)?.refreshContent() }
    }

    /**
     * Delegates to the current page. Returns false when there is no current page or it is not a
     * BackPressHandler. If the page consumed the press, the app bar expands with animation.
     */
    override fun handleBackPressed(): Boolean {
        val handled = getCurrentFragment()?.let { (it as? BackPressHandler)?.handleBackPressed() ?: false } ?: false
        if (handled) appBarLayout?.setExpanded(true, true)
        return handled
    }

    override fun onClose() {
        dialog?.dismiss()
        dialog = null
        super.onClose()
    }

    override fun pauseTab() {
        getCurrentFragment().let { (it as? TabContent)?.pauseTab() }
    }

    /**
     * Reselecting the current tab is routed through handleBackPressed, so the page treats it like
     * a back press and the app bar expands if the page handled it.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        handleBackPressed()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    /**
     * Switches the tracker section, asks a Refreshable page to refreshCurrent, and attaches the
     * shadow to that page's view. applyCategories also calls this directly, and the tab may be
     * null then, in which case nothing happens.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        hideKeyboard()
        tab?.let {
            adapter?.getItem(it.position)?.let {
                sectionTracker.setSection(getSection(it))
                if (it is Refreshable) it.refreshCurrent()
                setBottomShadow(it.view)
            }
        }
    }

    override fun getUiTrackingFragment(): Fragment? {
        return getCurrentFragment()
    }

    /**
     * Stores a one-shot callback that runs the given callback, marks the categories shown and then
     * clears itself. It runs at once if the fragment is resumed, otherwise at the next onResume. A
     * second call while one is pending is ignored with a warning.
     */
    override fun setVisibilityCallback(callback: () -> Unit) {
        if (onResumeCallback == null) {
            onResumeCallback = {
                callback()
                markCategoriesShown()
                onResumeCallback = null
            }
            if (isResumed) onResumeCallback?.invoke()
        } else {
            L.warn("You're trying to overwrite the callback before it was invoked! Fix it or switch to a collection")
        }
    }

    /**
     * Rebuilds the custom tab views and passes the call on to every page that is a TintableView.
     */
    override fun refreshTabs() {
        tabLayout?.let { setupTabClicks(it) }
        adapter?.getItems()?.forEach { (_, fragment) -> (fragment as? TintableView)?.refreshTabs() }
    }

    /**
     * Failures from attachTo are reported and swallowed so that tab selection still finishes.
     */
    private fun setBottomShadow(view: View?) {
        if (view == null) return
        try {
            appBarShadow?.attachTo(view)
        } catch (e: Exception) {
            ErrorReporter.logException(e)
        }
    }

    private fun onRetryClick(): Unit = loadCategories()

    private fun isRxEventType(it: Any) = it is DiscoverUpdateEvent
    private fun onRxEvent(): Unit = loadIfNeeded()

    /**
     * A nested fragment with a parent counts as visible when nothing in its hierarchy is hidden.
     * Otherwise isShownNow decides.
     */
    fun isVisibleToUser() = if (isNested && parentFragment != null) !FragmentUtils.isHiddenInHierarchy(this) else isShownNow()

    /**
     * Loading state: only loadingView is visible, and everything else, including the tabs, is
     * gone.
     */
    fun resetViews() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        secondaryView?.visibility = View.GONE
        bottomView?.visibility = View.GONE
        tabLayout?.visibility = View.GONE
    }

    /**
     * Tracks before selecting. trackTabSwitch compares against tabLayout.selectedTabPosition,
     * which still holds the old tab here. After select() both positions would match and nothing
     * would be reported.
     */
    private fun onTabClick(index: Int, tab: TabLayout.Tab, view: View) {
        trackTabSwitch(index, "tap")
        tab.select()
    }

    /**
     * Any dragging or settling state hides the keyboard. The idle state does not.
     */
    override fun onPageChanged(state: Int, position: Int) {
        if (state != ViewPager.SCROLL_STATE_IDLE) hideKeyboard()
    }

    /**
     * -2 is WRAP_CONTENT for width and height, so the view is centered in its container at its
     * natural size.
     */
    fun createCenteredParams() = FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)

    /**
     * The pager's current item (0 with no pager) is checked against the adapter count. The page is
     * returned only if it is added, so callers never forward to a detached fragment. Returns null
     * without an adapter.
     */
    fun getCurrentFragment(): FragmentImpl? = adapter?.run {
        val currentItem = viewPager?.currentItem ?: 0
        val fragment = if (currentItem < 0 || currentItem >= count) null else adapter?.getItem(currentItem)
        if (fragment?.isAdded == true) fragment else null
    }

    /**
     * NewsfeedCustomFragment pages are timed under discover_full_tabs. Every other page is timed
     * under discover.
     */
    fun getSection(fragment: FragmentImpl): AppUseTime.Section {
        return if (fragment is NewsfeedCustomFragment) AppUseTime.Section.discover_full_tabs
        else AppUseTime.Section.discover
    }

    fun isShownNow() = !isHidden && !isInBackground()

    /**
     * Acts only while categories is null. It starts the preload if it hasn't run, so
     * loadCategories can pick up that request instead of a separate repository load.
     */
    fun loadIfNeeded() {
        if (categories == null) {
            val manager = DiscoverPreloader
            if (!manager.isPreloaded()) manager.preload()
            loadCategories()
        }
    }

    /**
     * Runs at most once per container: it sets viewed, saves the container and notifies the
     * preloader.
     */
    fun markCategoriesShown() {
        val categories = categories
        if (categories != null && !categories.viewed) {
            categories.viewed = true
            DiscoverRepository.save(categories)
            DiscoverPreloader.onShown()
        }
    }

    /**
     * Returns the same disposable so callers can keep using it.
     */
    fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNested = arguments?.getBoolean(MarketArgs.NESTED) == true
        showToolbar = arguments?.getBoolean(MarketArgs.SHOW_TOOLBAR) == true
        restored = savedInstanceState != null
        // Lives until onDestroy. Each DiscoverUpdateEvent calls loadIfNeeded, which does nothing
        // once categories exist.
        addDisposable(RxBus.instance().events().filter(::isRxEventType).subscribeSafely { onRxEvent() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(if (showToolbar)
            R.layout.themed_feed_toolbar else R.layout.themed_feed, container, false)
        appBarLayout = root.findViewById(R.id.app_bar_layout)

        // The friends button opens FriendsCatalogFragment.
        friendsButton = Views.findWithClick(root, R.id.friends_button) { Navigator(FriendsCatalogFragment::class.java).open(this) }
        // Clicking the search view opens DiscoverSearchFragment. Its static-mode action opens an
        // ActionNavigator on the activity instead.
        searchView = (Views.findWithClick(root, R.id.search_view) {
            DiscoverSearchFragment.Builder().open(this)
        } as ModernSearchView?)?.also {
            it.setStaticMode {
                ActionNavigator("discover", "discover").prepare().open(activity)
            }
        }
        searchView?.setStaticModeRightIcon(ActionIcon.create(R.drawable.ic_search_outline_24, R.string.discover_search_right_icon))
        counterView = root.findViewById(R.id.counter)

        headerView = root.findViewById(R.id.header)
        appBarShadow = root.findViewById(R.id.app_bar_shadow)
        secondaryView = root.findViewById(R.id.secondary)
        placeholderView = root.findViewById(R.id.placeholder)
        bottomView = root.findViewById(R.id.bottom)
        // Nested instances hide the header, secondary and placeholder views.
        if (isNested) {
            headerView?.let { ViewUtils.setVisible(it, false) }
            secondaryView?.let { ViewUtils.setVisible(it, false) }
            placeholderView?.let { ViewUtils.setVisible(it, false) }
            placeholderView?.let { ViewUtils.setVisible(it, false) }
        }
        if (showToolbar) {
            root.findViewById<Toolbar>(R.id.toolbar)?.apply {
                setTitle(R.string.discover_title)
                ToolbarUtils.setupBackNavigation(this, this@ThemedFeedFragment) { finish() }
                ViewUtils.setClickListener(this) { v -> handleBackPressed() }
            }
        }

        // A new adapter is created for each view, backed by this fragment's pager fragment
        // manager.
        adapter = TabsAdapter(getPagerFragmentManager())
        viewPager = root.findViewById<ViewPager?>(R.id.view_pager)?.apply {
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1
        }
        // setupWithViewPager creates tabs from the adapter titles. Custom tab views are added
        // later by setupTabClicks, after items are set.
        tabLayout = root.findViewById<TabLayout>(R.id.tabs).apply {
            setupWithViewPager(viewPager)
            addOnTabSelectedListener(this@ThemedFeedFragment)
        }
        // The error, loading and empty views are built in code and centered in the container.
        errorView = DefaultErrorView(requireContext()).apply { layoutParams = createCenteredParams() }
        loadingView = LayoutInflater.from(context).inflate(R.layout.view_default_list_loading, null).apply { layoutParams = createCenteredParams() }
        emptyView = DefaultEmptyView(context, null).apply {
            setText(R.string.nothing_found)
            setImage(0)
            layoutParams = createCenteredParams()
        }
        root.findViewById<FrameLayout>(R.id.container).apply {
            addView(errorView)
            addView(loadingView)
            addView(emptyView)
        }
        errorView?.setRetryClickListener(::onRetryClick)

        // A fresh instance shows the loading state and waits for refreshContent or an update event
        // to load. A restored instance loads immediately.
        if (!restored) resetViews() else loadIfNeeded()
        return root
    }

    /**
     * Disposes the event bus subscription and any in-flight request.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Only view references are cleared. The adapter and categories stay on the fragment.
     */
    override fun onDestroyView() {
        friendsButton = null
        searchView = null
        counterView = null
        viewPager = null
        tabLayout = null
        headerView = null
        appBarShadow = null
        errorView = null
        loadingView = null
        emptyView = null
        secondaryView = null
        placeholderView = null
        bottomView = null
        appBarLayout = null
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    /**
     * Non-nested only: pauses the current page, stops its time tracking and notifies a
     * DiscoverPausable page.
     */
    override fun onPause() {
        if (!isNested) {
            pauseTab()
            val current = getCurrentFragment()
            current?.let { sectionTracker.pause(it) }
            (current as? DiscoverPausable)?.onParentPause()
        }
        super.onPause()
    }

    /**
     * Non-nested only: reports a visit, sets the friends badge (a count of 0 passes null),
     * refreshes, resumes tracking and shows the hint after the tabs are laid out. A pending
     * visibility callback runs in both cases.
     */
    override fun onResume() {
        super.onResume()
        if (!isNested) {
            DiscoverVisit().report()
            val count = BadgeCounters.friendsCount()
            BadgeViews.setCounter(counterView, if (count > 0) "$count" else null, true)
            refreshContent()
            getCurrentFragment()?.let { sectionTracker.resume(it) }
            if (!isNested) tabLayout?.let { ViewUtils.runWhenLaidOut(it) { showTabHint() } }
        }
        onResumeCallback?.invoke()
    }

    /**
     * Needs both the pager and the tabs, and returns quietly without them. It resets to loading,
     * then subscribes to the preload request if one exists, otherwise to
     * DiscoverRepository.load(false). Success applies the categories and failure shows the error
     * view.
     */
    private fun loadCategories() {
        val viewPager = this.viewPager ?: return
        val toolbar = tabLayout ?: return
        resetViews()
        (DiscoverPreloader.getPreloadRequest() ?: DiscoverRepository.load(false)).subscribe({
            applyCategories(viewPager, toolbar, it)
        }, {
            showLoadError(it)
        }).also {
            requestDisposables.set(it)
            addDisposable(it)
        }
    }

    /**
     * Stores, saves and reports the container, maps categories to pages, selects the starting page
     * and switches the visible views.
     */
    private fun applyCategories(viewPager: ViewPager,
                   toolbar: TabLayout,
                   containersArray: DiscoverCategoriesContainer) {
        categories = containersArray.also {
            DiscoverRepository.save(containersArray)
            DiscoverPreloader.onLoaded(containersArray)
        }
        // Only DISCOVER and DISCOVER_FULL produce pages. For example, types [DISCOVER, other,
        // DISCOVER_FULL] give 2 pages, so pager positions no longer match category indices.
        val data = containersArray.categories.flatMapIndexed { index, category ->
            when (category.type) {
                // A discover grid category is the discover tab. Unknown types are dropped silently.
                DiscoverCategoryType.DISCOVER -> listOf(
                    category to DiscoverTabFragment.Builder()
                        .setTabMode()
                        .setDiscoverId(DiscoverId(category.id, category.title))
                        .setRef(category.ref)
                        .build() as FragmentImpl
                )
                DiscoverCategoryType.DISCOVER_FULL -> listOf(
                    category to ThemedFeedTabFragment.Builder(category.id)
                        .setDiscoverId(DiscoverId(category.id, category.title))
                        .setRef(category.ref)
                        .also {
                            // Single-tab mode is used when the container holds exactly one
                            // category of any type.
                            if (containersArray.categories.size == 1) it.asSingleTab()
                        }.build()
                )
                else -> emptyList()
            }
        }
        adapter?.setItems(data)
        viewPager.adapter = adapter
        setupTabClicks(toolbar)
        // selectedPosition is applied only on fresh creation and only in 1 until data.size, since
        // 0 is already the default. With 3 pages, 2 selects the third page and 3 is ignored.
        if (!restored) {
            val selectedTab = containersArray.selectedPosition
            if (selectedTab > 0 && selectedTab < data.size) {
                viewPager.currentItem = containersArray.selectedPosition
            }
        }
        // Called directly so the starting page gets its section, refresh and shadow without
        // needing a tab change.
        onTabSelected(toolbar.getTabAt(viewPager.currentItem))
        loadingView?.visibility = View.GONE
        // No pages shows the empty view. One page hides the tabs. More than one shows the tabs
        // plus the secondary and bottom views.
        if (data.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
        } else {
            viewPager.visibility = View.VISIBLE
            if (data.size == 1) {
                toolbar.visibility = View.GONE
            } else {
                toolbar.visibility = View.VISIBLE
                secondaryView?.visibility = View.VISIBLE
                bottomView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shown only if the hints manager allows it, the tab strip is not scrolled, and the second tab
     * is fully visible vertically: its visible rect is non-empty and its height equals the view
     * height. The popup is anchored to that rect.
     */
    fun showTabHint() {
        val context = activity ?: return
        val hintId = HintId.INFO_DISCOVER_TOPIC_TAB
        if (HintsBridge.get().getHintsManager().shouldShow(hintId.id)) {
            val isLeftPage = tabLayout?.scrollX == 0
            // TabLayout's first child holds the tab views, and index 1 is the second tab. Returns
            // if there is no second tab.
            val tab = tabLayout?.getChildAt(0)?.let { it as? ViewGroup }?.getChildAt(1) ?: return
            val rect = Rect()
            tab.getGlobalVisibleRect(rect)
            if (isLeftPage && !rect.isEmpty && rect.height() == tab.height) {
                dialog = HintsBridge.get().getHintsManager()
                    .create(hintId.id, rect)
                    .show(context)
            }
        }
    }

    override fun refreshCurrent() {
        getCurrentFragment().let { (it as? Refreshable)?.refreshCurrent() }
    }

    /**
     * Reports a switch from the selected tab to position only when they differ and both are within
     * the adapter count, using the category ids of those items.
     */
    fun trackTabSwitch(position: Int, source: String) {
        val selectedTabPosition = tabLayout?.selectedTabPosition ?: 0
        val items = adapter?.getItems() ?: return
        val count = adapter?.count ?: 0
        if (selectedTabPosition != position && selectedTabPosition in 0 until count
            && position in 0 until count) {
            DiscoverTabsTracker.reportTabSwitch(
                source,
                items[selectedTabPosition].first.id,
                items[position].first.id,
                selectedTabPosition,
                position
            )
        }
    }

    /**
     * Holds category/fragment pairs. Pager state is neither saved nor restored, so pages come only
     * from setItems.
     */
    class TabsAdapter(
        fm: PagerFragmentManager
    ): BaseFragmentPagerAdapter(fm, true) {

        /**
         * Stays -1 until the first setPrimaryItem. That first call counts as a change, but no
         * swipe is reported because -1 is out of range.
         */
        var currentPosition = -1
        var currentFragment: FragmentImpl? = null
        private val items = ArrayList<Pair<DiscoverCategory, FragmentImpl>>()

        override fun saveState(): Parcelable? {
            return null
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) { }

        override fun getCount() = items.size

        override fun getPageTitle(position: Int) = items[position].first.title

        override fun getItem(position: Int) = items[position].second

        fun getItems() = items

        /**
         * The thumbnail is the category image picked for a 64dp width. It is null when the
         * category has no image.
         */
        fun getThumbUrl(position: Int) = items[position].first.image
            ?.getImageByWidth(Screen.dp(64f))?.url

        fun setItems(items: List<Pair<DiscoverCategory, FragmentImpl>>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Reuses an existing custom view or inflates themed_feed_tab with wrap width and match
         * height (-2, -1). It then sets the title and loads the thumbnail for that position.
         */
        fun createTabView(context: Context?, view: View?, position: Int): View {
            val layout = view ?: LayoutInflater.from(context).inflate(R.layout.themed_feed_tab, null).apply {
                layoutParams = ViewGroup.LayoutParams(-2, -1)
            }
            layout.findViewById<TextView>(R.id.title).text = getPageTitle(position)
            layout.findViewById<VKImageView?>(R.id.icon)?.load(getThumbUrl(position))
            return layout
        }

        /**
         * The pager calls this repeatedly, so the work happens only when the position changes. The
         * previous page is paused, the new page gets a one-shot refresh when it replaces another
         * page, and a swipe is reported. For example, 0 to 2 reports the ids of items[0] and
         * items[2].
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            val consPosition = currentPosition
            val consItem = currentFragment
            currentFragment = `object` as? FragmentImpl ?: null
            currentPosition = position

            if (consPosition != position) {
                (consItem as? TabContent)?.pauseTab()
                // The newly shown tab refreshes once it becomes visible
                (currentFragment as? TabContent)?.let {
                    // Skipped when there was no previous page, so the first page shown is not
                    // refreshed through this path.
                    if (it != consItem && consItem != null) {
                        it.setVisibilityCallback { it.refreshContent() }
                    }
                }
            }
            super.setPrimaryItem(container, position, `object`)
            if (consPosition != position && consPosition in 0 until count
                && position in 0 until count)
                DiscoverTabsTracker.reportTabSwitch(
                    "swipe",
                    items[consPosition].first.id,
                    items[position].first.id,
                    consPosition,
                    position
                )
        }

    }

    /**
     * Shows the error view, whose retry reloads the categories, hides loading and logs the error.
     */
    private fun showLoadError(e: Throwable) {
        errorView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        L.error(e)
    }

    /**
     * For each tab, builds or reuses the custom view and routes its clicks through onTabClick with
     * the tab's index, so taps are tracked before selection.
     */
    fun setupTabClicks(toolbar: TabLayout) {
        for (i in 0 until toolbar.tabCount) {
            val tab = toolbar.getTabAt(i) ?: continue
            val view = adapter?.createTabView(toolbar.context, tab.customView, i)
            view?.let { tabView -> tabView.setOnClickListener { onTabClick(i, tab, tabView) } }
            tab.setCustomView(view)
        }
    }
}
