/*
 * Shows discover categories as swipeable pages under a toolbar, with one tab per category.
 * onCreate records whether state was restored and listens for reload events. onCreateView builds
 * the pager, the tabs and the loading, error and empty views. loadCategories then feeds a
 * categories container into bindCategories, which creates one fragment per category, fills
 * CategoryPagerAdapter and decorates the tabs. Tab changes and lifecycle events are forwarded to
 * the current page, and analytics records switches as "swipe" from the adapter or "tap" from tab
 * clicks.
 */
package com.vk.newsfeed.impl.discover.themed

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

import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.google.android.material.appbar.NonBouncedAppBarShadowView
import com.google.android.material.tabs.TabLayout
import com.vk.core.extensions.subscribeOnNext
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.discover.DiscoverCategoriesContainer
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.hints.HintId
import com.vk.imageloader.view.VKImageView
import com.vk.lists.DefaultEmptyView
import com.vk.lists.DefaultErrorView
import com.vk.log.L
import com.vk.toggle.FeaturesHelper

import xsna.BackPressHandler
import xsna.CategoryFragmentFactory
import xsna.ChildShownListener
import xsna.DiscoverCategoriesCache
import xsna.DiscoverCategoriesPreloader
import xsna.DiscoverOpenEvent
import xsna.DiscoverReloadEvent
import xsna.DiscoverTabsAnalytics
import xsna.EmptyStrings
import xsna.ErrorReporter
import xsna.EventBus
import xsna.FragmentHost
import xsna.FragmentImplPagerAdapter
import xsna.FragmentNavigator
import xsna.HintTooltip
import xsna.HintsComponent
import xsna.Ids
import xsna.Layouts
import xsna.PausableTab
import xsna.ScrollChangeListener
import xsna.SerialSubscription
import xsna.Strings
import xsna.TabShownListener
import xsna.TabsRefreshable
import xsna.TextViewExt
import xsna.ToolbarExt
import xsna.UiTrackingScreen
import xsna.UnreadCounter
import xsna.ViewExt
import xsna.a99
import xsna.p5c
import xsna.q0p

open class ThemedFeedToolbarFragment : FragmentImpl(),
    TabLayout.OnTabSelectedListener,
    BackPressHandler,
    TabShownListener,
    ChildShownListener,
    ScrollChangeListener,
    TabsRefreshable,
    UiTrackingScreen {

    /**
     * Page i pairs a category with its fragment. The category supplies the title and icon, and the
     * fragment supplies the page. The adapter also remembers the last primary page so it can pause
     * the old tab and log the switch.
     */
    class CategoryPagerAdapter(fm: FragmentHost) : FragmentImplPagerAdapter(fm, true) {

        /**
         * List index equals pager position; setItems replaces the whole list at once.
         */
        private val items = ArrayList<Pair<DiscoverCategory, FragmentImpl>>()
        var currentFragment: FragmentImpl? = null
        /**
         * -1 means no primary page yet; the range check in setPrimaryItem rejects it, so settling
         * on the first page logs nothing.
         */
        var currentPosition = -1

        override fun getFragment(position: Int): FragmentImpl {
            return items[position].second
        }

        fun getItems(): ArrayList<Pair<DiscoverCategory, FragmentImpl>> = items

        override fun getCount(): Int = items.size

        override fun getPageTitle(position: Int): CharSequence {
            return items[position].first.getTitle()
        }

        /**
         * Asks for the image variant matching 64 dp in pixels; null when the category has no
         * image.
         */
        fun getImageUrl(position: Int): String? {
            return items[position].first.getImage()
                ?.getImageByWidth(Screen.dp(64f))
                ?.getUrl()
        }

        /**
         * Reuses the tab's existing custom view when one is passed, otherwise inflates a new one
         * with wrap-content width and match-parent height (-2, -1). The title is always rewritten,
         * and the icon load is skipped when the layout has no icon view.
         */
        fun createTabView(context: Context, tab: View?, position: Int): View {
            val view: View = tab ?: LayoutInflater.from(context).inflate(Layouts.discover_tab_view, null).apply {
                layoutParams = ViewGroup.LayoutParams(-2, -1)
            }
            val textView = view.findViewById<TextView>(Ids.tab_title)
            textView.text = getPageTitle(position)
            view.findViewById<VKImageView>(Ids.tab_icon)
                ?.load(getImageUrl(position))
            return view
        }

        /**
         * Replaces every page and notifies the pager; bindCategories assigns the adapter to the
         * pager afterwards.
         */
        fun setItems(newItems: List<Pair<DiscoverCategory, FragmentImpl>>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        /**
         * Pager state is neither saved nor restored, so pages are always rebuilt from freshly
         * loaded categories.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
        override fun saveState(): Parcelable? = null

        /**
         * ViewPager can call this repeatedly for the same page; comparing positions makes pause,
         * shown and analytics happen only on a real change.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            val oldFragment = currentFragment
            val oldPosition = currentPosition
            val newFragment = item as? FragmentImpl
            currentFragment = newFragment
            currentPosition = position

            if (oldPosition != position) {
                // Ensures proper pause of the previous newsfeed tab
                (oldFragment as? TabShownListener)?.dispatchPause()
                // Ensures proper resume and update states of the new newsfeed tab
                if (newFragment is TabShownListener && oldFragment != null && newFragment != oldFragment) {
                    // onShown waits until the new page is resumed, and it is not scheduled for the
                    // very first primary page, when oldFragment is null.
                    newFragment.addCallbackWhenResumed {
                        newFragment.onShown()
                    }
                }
            }
            super.setPrimaryItem(container, position, item)
            // Both positions must index into items. For example, moving from 0 to 2 with 3 items
            // logs "swipe" with the types of items[0] and items[2].
            if (oldPosition != position && oldPosition >= 0 && oldPosition < count && position >= 0 && position < count) {
                DiscoverTabsAnalytics.trackTabSwitch(
                    "swipe",
                    items[oldPosition].first.getType(),
                    items[position].first.getType(),
                    oldPosition,
                    position
                )
            }
        }
    }

    /**
     * The class argument defaults to this fragment, so a subclass can pass its own class to be
     * opened instead.
     */
    open class ThemedFeedFragmentBuilder(c: Class<out FragmentImpl> = ThemedFeedToolbarFragment::class.java) : FragmentNavigator(c)

    var pagerAdapter: CategoryPagerAdapter? = null
    var viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null
    var toolbarContainer: View? = null
    var appBarShadow: NonBouncedAppBarShadowView? = null
    var errorView: DefaultErrorView? = null
    var loadingView: View? = null
    var emptyView: View? = null
    /**
     * Set by bindCategories; while non-null, ensureCategoriesLoaded does nothing.
     */
    var categoriesContainer: DiscoverCategoriesContainer? = null
    /**
     * Holds at most one queued callback; see addCallbackWhenResumed.
     */
    var pendingCallback: (() -> Unit)? = null

    /**
     * True when onCreate received saved state. It keeps bindCategories from jumping to the
     * preferred tab and changes the initial path in onCreateView.
     */
    var isRestored: Boolean = false
    /**
     * Receives every subscription through addDisposable and is disposed in onDestroy.
     */
    var disposables = a99()
    /**
     * loadCategories places each new load here as well as in disposables.
     */
    var subscriptions = SerialSubscription()
    var tooltip: HintTooltip? = null
    var appBarLayout: NonBouncedAppBarLayout? = null
    var counterView: TextView? = null

    /**
     * Evaluated once per fragment instance, so a flag change after the first read is not seen.
     */
    val isFeatureDisabled by lazy {
        !FeaturesHelper.isDiscoverFeatureEnabled()
    }

    /**
     * Every selection, even with a null tab, counts as a content switch. The selected page is then
     * told it is shown, if it listens, and its view gets the shadow.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        onContentSwitched()
        tab ?: return
        val fragment = pagerAdapter?.getFragment(tab.position)
        if (fragment is ChildShownListener) {
            fragment.notifyChildShown()
        }
        fragment?.view?.also { attachShadowToView(it) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /**
     * Tapping the already selected tab goes through the same back handling as the toolbar.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        handleBackPressed()
    }

    /**
     * The press is delegated to the current page, and only when the page consumes it is
     * appBarLayout.w(true, true) called. The result is false when there is no current page or the
     * page does not handle it.
     */
    override fun handleBackPressed(): Boolean {
        val fragment = getCurrentFragment()
        val handled = (fragment as? BackPressHandler)?.handleBackPressed() == true
        if (handled) appBarLayout?.w(true, true)
        return handled
    }

    /**
     * Rebinds the custom tab views, then passes the refresh on to each page fragment that supports
     * it.
     */
    override fun refreshTabsAndChildren() {
        tabLayout?.also(::setupTabViews)
        pagerAdapter?.getItems()?.forEach { (_, fragment) -> (fragment as? TabsRefreshable)?.refreshTabsAndChildren() }
    }

    fun createErrorLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
    }

    override fun getUiTrackingFragment(): Fragment? = getCurrentFragment()

    /**
     * Uses the pager's current item, or 0 without a pager. Returns null for an empty adapter, an
     * out-of-range index or a page fragment not yet added.
     */
    fun getCurrentFragment(): FragmentImpl? {
        val adapter = pagerAdapter ?: return null
        val position = viewPager?.currentItem ?: 0
        return if (position in 0 until adapter.count) {
            adapter.getFragment(position)?.takeIf { it.isAdded }
        } else {
            null
        }
    }

    override fun dispatchPause() {
        ((getCurrentFragment() as? TabShownListener)?.dispatchPause())
    }

    /**
     * Only horizontal scrolling counts as a content switch; purely vertical scrolls are ignored.
     */
    override fun onChildScrolled(dx: Int, dy: Int) {
        if (dx != 0) {
            onContentSwitched()
        }
    }

    /**
     * Safe way to call observable subscription.
     * Use this method for every subscription to make sure that it will be disposed or cancelled onDestroy.
     *
     * @param disposable observable disposable to add to collection
     */
    fun addDisposable(disposable: p5c) = disposable.also(disposables::c)

    /**
     * Anchors the topic tab hint to the second tab view, child 1 of the TabLayout's first child.
     */
    fun showTopicTabHint() {
        val context = getActivity() ?: return
        val ft = HintsComponent.get().hints()

        if (!ft.shouldShow(HintId.INFO_DISCOVER_TOPIC_TAB.id)) {
            return
        }
        // Any horizontal scroll of the tab strip suppresses the hint.
        val isScrolled = tabLayout?.scrollX != 0

        val viewGroup = tabLayout?.getChildAt(0) as? ViewGroup
        val tabViewView = viewGroup?.getChildAt(1) ?: return

        val rect = Rect().apply(tabViewView::getGlobalVisibleRect)
        // The tab must be fully visible vertically. A 48 px tall tab with only 40 px on screen
        // gets no tooltip.
        if (!isScrolled && !rect.isEmpty && rect.height() == tabViewView.height) {
            this.tooltip = HintsComponent.get().hints().createTooltip(HintId.INFO_DISCOVER_TOPIC_TAB.id, rect).show(context)
        }
    }

    /**
     * Check that the category fragment is currently visible to the user
     */
    fun isVisibleToUser(): Boolean = !isHidden && !isCovered()

    /**
     * Ensures categories are loaded.
     * Call this when the fragment becomes visible to the user.
     */
    fun ensureCategoriesLoaded() {
        // A stored container means the load already succeeded, so reload events and repeated
        // onShown calls stop here. Otherwise the preloader is started once, if needed, before
        // loading.
        if (categoriesContainer != null) return
        DiscoverCategoriesPreloader.let {
            if (!it.isStarted()) it.start()
        }
        loadCategories()
    }

    /**
     * Loads categories if needed and forwards the shown event to the current tab.
     */
    override fun onShown() {
        ensureCategoriesLoaded()
        // The current page hears onShown only while this fragment is neither hidden nor covered.
        if (isVisibleToUser()) (getCurrentFragment() as? TabShownListener)?.onShown()
    }

    /**
     * Runs at most once per container. It sets the flag, saves the container and notifies the
     * preloader, and later calls return at the isShown check.
     */
    fun persistCategoriesShown() {
        categoriesContainer?.also { theme ->
            if (theme.isShown()) return@also
            theme.setShown(true)
            DiscoverCategoriesCache.save(theme)
            DiscoverCategoriesPreloader.onCategoriesShown()
        }
    }

    /**
     * When isFeatureDisabled is false, the result is built from loadCachedCategories. Otherwise a
     * preloaded observable is used if takePreloaded returns one, else
     * DiscoverCategoriesCache.load(false).
     */
    fun loadCategoriesObservable(): q0p<DiscoverCategoriesContainer> {
        if (!isFeatureDisabled) {
            return q0p.Y0(::loadCachedCategories)
        }
        val preload = DiscoverCategoriesPreloader.takePreloaded()
        return preload ?: DiscoverCategoriesCache.load(false)
    }


    /**
     * Does nothing until the pager and tabs exist. Success goes to bindCategories and failure to
     * showLoadError. The error view's retry button calls this again.
     */
    fun loadCategories() {
        val pager = viewPager ?: return
        val tabs = tabLayout ?: return
        showLoadingState()
        loadCategoriesObservable()
            .subscribe(
                { bindCategories(pager, tabs, it) },
                ::showLoadError
            )
            .also(subscriptions::set)
            .also(::addDisposable)
    }

    /**
     * Hides everything but the loader; bindCategories or showLoadError then decides what appears.
     */
    fun showLoadingState() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        tabLayout?.visibility = View.GONE
    }

    private fun bindCategories(
        pager: ViewPager,
        tabs: TabLayout,
        theme: DiscoverCategoriesContainer
    ) {
        // Setting this is what makes later ensureCategoriesLoaded calls return early.
        categoriesContainer = theme
        // Store the loaded categories in the cache and the preloader
        if (isFeatureDisabled) {
            DiscoverCategoriesCache.save(theme)
            DiscoverCategoriesPreloader.update(theme)
        }

        // Categories whose factory returns null are dropped, so page positions can differ from
        // category indices. With 4 categories where index 1 yields null, there are 3 pages and the
        // category at index 2 becomes page 1.
        val categories = theme.getCategories().mapIndexedNotNull { index, category ->
            CategoryFragmentFactory(category, index, theme.getCategories().size).create()
                ?.let(category::to)
        }
        pagerAdapter?.setItems(categories)
        // Setting the adapter makes the TabLayout linked by setupWithViewPager rebuild its tabs,
        // which setupTabViews then decorates.
        pager.adapter = pagerAdapter
        setupTabViews(tabs)

        // Use the preferred tab index only when the state was not restored
        if (!isRestored) {
            val preferredIndex = theme.getPreferredIndex()
            // Index 0 is skipped, and an out-of-range index is ignored. A preferred index of 5
            // with 3 pages leaves the pager where it is.
            if (preferredIndex > 0 && preferredIndex < categories.size) {
                pager.currentItem = theme.getPreferredIndex()
            }
        }
        // Notify about the initially selected tab
        onTabSelected(tabs.getTabAt(pager.currentItem))

        // An empty list shows only the empty view, one page shows the pager without tabs, and more
        // pages show both.
        loadingView?.visibility = View.GONE
        if (categories.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
        } else {
            pager.visibility = View.VISIBLE
            if (categories.size == 1) {
                tabs.visibility = View.GONE
            } else {
                tabs.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The pager and tabs stay hidden from showLoadingState, so only the error view and its retry
     * remain.
     */
    private fun showLoadError(e: Throwable) {
        errorView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        L.error(e)
    }

    /**
     * Each tab gets an adapter-built custom view whose click logs "tap" before selecting. Because
     * of that order, logTabSwitch still sees the old selected position. Without an adapter, the
     * view is null and the tab's custom view is cleared.
     */
    fun setupTabViews(tabLayout: TabLayout) {
        val tabCount = tabLayout.getTabCount()
        for (i in 0 until tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                val view = pagerAdapter?.let { pagerAdapter ->
                    pagerAdapter.createTabView(tabLayout.getContext(), tab.customView, i)
                }
                if (view != null) {
                    view.setOnClickListener {
                        logTabSwitch(i, "tap")
                        tab.select()
                    }
                }
                tab.setCustomView(view)
            }
        }
    }

    /**
     * Logs nothing when the clicked tab is already selected or either index is out of range. With
     * tab 0 selected and tab 2 clicked among 3 items, it logs a switch from items[0] to items[2].
     */
    fun logTabSwitch(clickedIndex: Int, method: String) {
        val position = tabLayout?.getSelectedTabPosition() ?: 0
        val currentAdapter = pagerAdapter
        val tabs = currentAdapter?.getItems() ?: return
        val count = currentAdapter?.count ?: 0
        if (position == clickedIndex || position < 0 || position >= count || clickedIndex < 0 || clickedIndex >= count) {
            return
        }
        DiscoverTabsAnalytics.trackTabSwitch(
            method,
            tabs.get(position).first.getType(),
            tabs.get(clickedIndex).first.getType(),
            position,
            clickedIndex
        )
    }

    /**
     * Synchronous cache read, used when isFeatureDisabled is false.
     */
    private fun loadCachedCategories(): DiscoverCategoriesContainer = DiscoverCategoriesCache.getCached()

    /**
     * Only DiscoverReloadEvent passes the filter set up in onCreate.
     */
    private fun isNewsfeedEvent(event: Any): Boolean {
        return event is DiscoverReloadEvent
    }

    /**
     * Wraps c so that it also marks the categories as shown and then clears the slot. It runs at
     * once if the fragment is resumed, otherwise in onResume. A second call while one is pending
     * is dropped with a warning, so only the first callback runs.
     */
    override fun addCallbackWhenResumed(c: () -> Unit) {
        val prev = pendingCallback
        if (prev == null) {
            pendingCallback = {
                c()
                persistCategoriesShown()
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
     * The open event is sent first, then the unread counter is shown, or hidden when the count is
     * 0 or less. onShown then loads categories and notifies the current page. The hint waits for
     * the tab layout to be laid out, and the pending callback runs last.
     */
    override fun onResume() {
        super.onResume()
        DiscoverOpenEvent().send()
        TextViewExt.setTextOrHide(counterView, UnreadCounter.getCount().takeIf { it > 0 }?.toString(), true)
        onShown()
        tabLayout?.also { ViewExt.runAfterLayout(it) { showTopicTabHint() } }
        pendingCallback?.invoke()
    }

    /**
     * The tooltip is dismissed on stop so it does not stay up over a stopped screen.
     */
    override fun onFragmentStop() {
        tooltip?.dismiss()
        tooltip = null
        super.onFragmentStop()
    }

    override fun notifyChildShown() {
        (getCurrentFragment() as? ChildShownListener)?.notifyChildShown()
    }

    /**
     * Attaches shadow layer over [view].
     *
     * @param view that shadow layer should be attached to.
     */
    fun attachShadowToView(view: View?) {
        // A null view is ignored, and exceptions thrown by appBarShadow.P are reported instead of
        // propagated.
        if (view == null) return
        try {
            appBarShadow?.P(view)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Releases the event bus subscription and every categories load.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The current page is paused through both interfaces it may implement, TabShownListener first,
     * before the superclass call.
     */
    override fun onPause() {
        dispatchPause()
        (getCurrentFragment() as? PausableTab)?.onParentPaused()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, inState: Bundle?): View {
        val view = inflater.inflate(Layouts.themed_feed_toolbar_fragment, container, false)
        appBarLayout = view.findViewById(Ids.app_bar_layout)
        counterView = view.findViewById(Ids.counter)

        toolbarContainer = view.findViewById(Ids.toolbar_container)
        appBarShadow = view.findViewById(Ids.app_bar_shadow)

        val toolbar = view.findViewById<Toolbar>(Ids.toolbar)
        toolbar?.apply {
            setTitle(Strings.themed_feed_title)
            ToolbarExt.setNavigationBack(this, this@ThemedFeedToolbarFragment) { finish() }
            ViewExt.setOnClick(this) { handleBackPressed() }
        }

        // A new adapter is created for each view hierarchy.
        pagerAdapter = CategoryPagerAdapter(getFragmentHost())
        viewPager = view.findViewById<ViewPager>(Ids.view_pager)?.apply {
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
        }
        // Links the tabs to the pager and registers this fragment for selection callbacks.
        tabLayout = view.findViewById<TabLayout>(Ids.tabs).apply {
            setupWithViewPager(viewPager)
            addOnTabSelectedListener(this@ThemedFeedToolbarFragment)
        }

        errorView = DefaultErrorView(context).apply {
            layoutParams = createErrorLayoutParams()
        }
        loadingView = LayoutInflater.from(context).inflate(Layouts.loading_view, null).apply {
            layoutParams = createErrorLayoutParams()
        }
        emptyView = DefaultEmptyView(context, null).apply {
            setText(EmptyStrings.empty_list)
            setImage(0)
            layoutParams = createErrorLayoutParams()
        }
        // The error, loading and empty views are stacked in the content container, each centered
        // with wrap-content size.
        view.findViewById<android.widget.FrameLayout>(Ids.content_container).apply {
            addView(errorView)
            addView(loadingView)
            addView(emptyView)
        }

        errorView?.setRetryClickListener {
            loadCategories()
        }

        // A fresh, non-restored instance with isFeatureDisabled true shows only the loader here.
        // The load itself starts from onShown in onResume.
        if (!isRestored && isFeatureDisabled) {
            showLoadingState()
        } else {
            ensureCategoriesLoaded()
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRestored = savedInstanceState != null
        // Reload events call ensureCategoriesLoaded, which loads only while no container is
        // stored.
        addDisposable(
            EventBus.Companion.instance().events()
                .H0 { isNewsfeedEvent(it) }
                .subscribeOnNext { ensureCategoriesLoaded() }
        )
    }


    /**
     * Drops every view reference and dismisses the tooltip. pagerAdapter and categoriesContainer
     * are kept, so a recreated view with a stored container skips loading.
     */
    override fun onDestroyView() {
        counterView = null
        viewPager = null
        tabLayout = null
        toolbarContainer = null
        appBarShadow = null
        errorView = null
        loadingView = null
        emptyView = null
        appBarLayout = null
        tooltip?.dismiss()
        tooltip = null
        super.onDestroyView()
    }
}
