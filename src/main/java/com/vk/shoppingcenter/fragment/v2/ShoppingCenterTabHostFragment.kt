/*
 * Hosts a shopping screen that loads a category list asynchronously and shows one feed page per
 * category in a view pager under a tab strip, plus a separate feed fragment placed in a fixed
 * container. onCreateView builds the views and the loading, error and empty overlays, then starts
 * loadTabs, whose result fills the pager adapter, picks the initial tab and switches the overlays.
 * Selection, visibility, scroll-to-top and theme events from the host are forwarded to the page
 * currently shown. A badge count is requested on resume, on retry and on content updates, and
 * appears on a menu action view whose click opens a link after an access check.
 */
package com.vk.shoppingcenter.fragment.v2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.google.android.material.tabs.TabLayout
import com.vk.common.links.LaunchContext
import com.vk.core.extensions.hide
import com.vk.extensions.setVisibleOrGone
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.common.view.disableable.DisableableViewPager
import com.vk.discover.DiscoverCategoriesContainer
import com.vk.dto.discover.DiscoverCategory
import com.vk.lists.DefaultEmptyView
import com.vk.lists.DefaultErrorView
import com.vk.metrics.eventtracking.EventTracker
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.shoppingcenter.R
import com.vk.stat.scheme.SchemeStat.EventItem
import kotlin.Pair
import shared.AppBridges
import common.BadgeCounterRequest
import common.CategoryPagerAdapter
import shared.ComponentHolders
import shared.Components
import common.ContentUpdateListener
import xsna.DisposableContainer
import common.Hosts
import common.ListScrollListener
import shared.MarketComponent
import common.PendingActionHost
import common.ScreenVisibilityListener
import xsna.ScrollToTopHandler
import common.SelectableScreen
import common.ShoppingCategoriesRequest
import com.vk.core.ui.themes.ThemeChangeListener
import xsna.ToolbarUtils
import xsna.ViewUtils
import java.util.ArrayList

/**
 * Hosts Shopping Center categories/tabs.
 */
class ShoppingCenterTabHostFragment :
    FragmentImpl(),
    ScrollToTopHandler,
    ScreenVisibilityListener,
    SelectableScreen,
    ListScrollListener,
    ThemeChangeListener,
    TabLayout.OnTabSelectedListener,
    PendingActionHost,
    ContentUpdateListener {

    /** Builder for [ShoppingCenterTabHostFragment] */
    class TabHostFragmentBuilder(referrerName: String) :
        Navigator(
            ShoppingCenterTabHostFragment::class.java,
        ) {
        /**
         * The referrer given to the builder is stored in the fragment arguments and read back
         * lazily by refererName.
         */
        init {
            args.putString(NavigatorKeys.REFERRER, referrerName)
        }
    }

    override fun onScreenSelected() {
        // categoriesContainer is set only when a category load succeeds, so selecting the screen
        // after a failed or unfinished load starts another load; otherwise selection is just
        // forwarded to the current page.
        if (categoriesContainer == null) {
            loadTabs()
        }
        (currentFragment() as? SelectableScreen)?.onScreenSelected()
    }

    /**
     * Lazy, so the arguments are read on first use; null when no referrer was passed.
     */
    private val refererName by lazy { arguments?.getString(NavigatorKeys.REFERRER) }

    private val url = "https://" + Hosts.mainHost() + "/appAPP_ID"

    private val disposables = DisposableContainer()
    private lateinit var adapter: CategoryPagerAdapter
    private lateinit var viewPager: DisableableViewPager
    private var feedPlaceholder: View? = null
    private lateinit var tabLayout: TabLayout
    private var tabBarContainer: View? = null
    private lateinit var errorView: DefaultErrorView
    private lateinit var loadingView: View
    private lateinit var emptyView: View
    private lateinit var contentContainer: View
    /**
     * Non-null only after a successful category response, and used as the "tabs loaded" marker in
     * onScreenSelected.
     */
    private var categoriesContainer: DiscoverCategoriesContainer? = null
    private lateinit var appBarLayout: NonBouncedAppBarLayout
    private var badgeView: TextView? = null
    private lateinit var feedFragment: ShoppingCenterFeedFragment
    private lateinit var toolbarShadow: View
    /**
     * Holds at most one wrapped callback from runWhenResumed; non-null means a callback is still
     * waiting to run.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Builds a new params object on each call, because each of the three state views needs its own
     * instance; each view is centred in the state container.
     */
    private fun tabLayoutParams() = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.shopping_center_tab_host_fragment, container, false)

        appBarLayout = view.findViewById(R.id.app_bar_layout)
        toolbarShadow = view.findViewById(R.id.toolbar_shadow)
        contentContainer = view.findViewById(R.id.content_container)
        val toolbar = view.findViewById<Toolbar?>(R.id.toolbar)
        // The toolbar may be absent from the layout, in which case the action bar, navigation
        // click and tap-to-scroll wiring are skipped.
        toolbar?.let {
            (activity as AppCompatActivity).setSupportActionBar(it)
            ToolbarUtils.setNavigationClick(it, this) {
                finish()
            }
            ViewUtils.setOnClick(it) { scrollToTop() }
        }
        setupActionBar()
        contentContainer.visibility = View.INVISIBLE
        // The callback hands a category filter to the standalone feed fragment; feedFragment is
        // assigned further down in this method, so the callback must not run before then or the
        // lateinit access throws.
        adapter = CategoryPagerAdapter(innerFragmentManager, {
            feedFragment.applyCategoryFilter(it)
        })

        viewPager = view.findViewById<DisableableViewPager>(R.id.view_pager).apply {
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
        }
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout).apply {
            // setupWithViewPager creates one tab per adapter page, and setupTabs later replaces
            // each tab with a custom view.
            setupWithViewPager(viewPager)
            addOnTabSelectedListener(this@ShoppingCenterTabHostFragment)
        }
        tabBarContainer = view.findViewById(R.id.tab_bar_container)

        errorView = DefaultErrorView(requireContext()).apply {
            layoutParams = tabLayoutParams()
        }

        loadingView = LayoutInflater.from(requireContext())
            .inflate(R.layout.loading_view, null)
            .apply {
                layoutParams = tabLayoutParams()
            }
        emptyView = DefaultEmptyView(requireContext(), null).apply {
            setText(R.string.empty_list_text)
            setImage(0)
            layoutParams = tabLayoutParams()
        }
        // All three overlays share one FrameLayout, and loadTabs toggles their visibility so that
        // at most one of them shows.
        view.findViewById<FrameLayout>(R.id.state_container).apply {
            addView(errorView)
            addView(loadingView)
            addView(emptyView)
        }

        // Retry reloads the categories and also requests the badge count again.
        errorView.setRetryClickListener {
            loadTabs()
            observeBadge()
        }

        feedPlaceholder = view.findViewById(R.id.feed_container)
        feedFragment = ShoppingCenterFeedFragment.ShoppingCenterFeedFragmentBuilder()
            .setRefererName(refererName)
            .setTabMode()
            .build() as ShoppingCenterFeedFragment
        val feedFragmentRegistry = childFragmentManager.beginTransaction()
        feedFragmentRegistry.add(R.id.feed_container, feedFragment).commit()

        // Passing the saved state tells loadTabs to keep the pager's restored position instead of
        // applying the server's selected position.
        loadTabs(savedInstanceState)

        setHasOptionsMenu(true)
        return view
    }

    /**
     * Returns null when the index is outside the adapter's range or the page is not attached, so
     * events are forwarded only to attached pages.
     */
    private fun currentFragment(): FragmentImpl? {
        val index = viewPager.currentItem
        val current = if (index >= 0 && index < adapter.itemCount()) {
            adapter.fragmentAt(index)
        } else {
            null
        }
        return if (current?.isAdded == true) current else null
    }

    /**
     * Each call starts a new subscription; success updates the badge and failure is only logged.
     */
    private fun observeBadge() {
        BadgeCounterRequest().toUiObservable()
            .subscribe({ setBadgeCount(it) }, { EventTracker.instance.logException(it) })
    }

    override fun onScreenShown() {
        // Forwarded only when the fragment is neither hidden nor in background, whereas
        // onScreenHidden forwards unconditionally.
        if (isVisibleToUser()) {
            (currentFragment() as? ScreenVisibilityListener)?.onScreenShown()
        }
    }

    override fun onScreenHidden() {
        (currentFragment() as? ScreenVisibilityListener)?.onScreenHidden()
    }

    override fun onContentCleared() = Unit

    override fun onScrollStateChanged(
        newState: Int,
        oldState: Int,
    ) {
        // Any non-zero scroll state hides the keyboard; state 0 leaves it as it is.
        if (newState != 0) {
            hideKeyboard()
        }
    }

    override fun onContentUpdated() {
        observeBadge()
    }

    override fun onThemeChanged() {
        // Custom tab views are rebuilt so they pick up the new theme, then each page that listens
        // for theme changes is notified.
        setupTabs(tabLayout)
        adapter.items().forEach {
            (it.second as? ThemeChangeListener)?.onThemeChanged()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        hideKeyboard()
        // The tab position indexes the adapter directly, which holds because the tabs were created
        // from that same adapter.
        tab?.let {
            (adapter.fragmentAt(it.position) as? SelectableScreen)?.onScreenSelected()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
    override fun onTabReselected(tab: TabLayout.Tab?) {
        scrollToTop()
    }

    private fun loadTabs(savedInstanceState: Bundle? = null) {
        // While the request runs, only the loading overlay shows, the pager and tabs are hidden
        // and the toolbar shadow is flat.
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        viewPager.visibility = View.GONE
        tabLayout.visibility = View.GONE
        toolbarShadow.elevation = 0f
        ShoppingCategoriesRequest().toUiObservable()
            .subscribe(
                { categories ->
                    categoriesContainer = categories
                    // Builds one feed fragment per category, passing the category id, and pairs it
                    // with its category so the adapter can build tab views and find pages.
                    val fragments = ArrayList<Pair<DiscoverCategory, FragmentImpl>>(categories.categories.size)
                    for (category in categories.categories) {
                        fragments.add(
                            category to ShoppingCenterFeedFragment.ShoppingCenterFeedFragmentBuilder()
                                .setRefererName(refererName)
                                .setCategoryId(category.id)
                                .setTabMode()
                                .build() as FragmentImpl,
                        )
                    }
                    adapter.setItems(fragments)
                    // The adapter is set after setItems so the pager and the tab layout rebuild
                    // from the new list before setupTabs decorates the tabs.
                    viewPager.adapter = adapter
                    setupTabs(tabLayout)
                    if (savedInstanceState == null) {
                        val categoryIndex = categories.selectedPosition
                        // Index 0 is already the default, and out-of-range indexes are ignored:
                        // with 3 categories and selectedPosition 2 the pager opens on the third
                        // tab, while with selectedPosition 5 it stays on the first.
                        if (categoryIndex > 0 && categoryIndex < fragments.size) {
                            viewPager.currentItem = categories.selectedPosition
                        }
                    }
                    // Called explicitly so the initially shown page receives onScreenSelected and
                    // the keyboard is hidden, whichever index was chosen.
                    onTabSelected(tabLayout.getTabAt(viewPager.currentItem))
                    loadingView.visibility = View.GONE
                    // Zero categories show the empty overlay; one category shows the pager without
                    // tabs or shadow; two or more show the tabs with a 1dp toolbar shadow.
                    if (fragments.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        viewPager.visibility = View.VISIBLE
                        if (fragments.size == 1) {
                            tabLayout.visibility = View.GONE
                            toolbarShadow.elevation = 0f
                            contentContainer.visibility = View.INVISIBLE
                        } else {
                            tabLayout.visibility = View.VISIBLE
                            toolbarShadow.elevation = Screen.dpToPxF(1f)
                        }
                    }
                },
                {
                    // On failure the error overlay with its retry button replaces the loading
                    // overlay, and categoriesContainer stays null so a later onScreenSelected
                    // tries again.
                    errorView.visibility = View.VISIBLE
                    loadingView.visibility = View.GONE
                    EventTracker.instance.logException(it)
                },
            ).let {
                // The subscription is tracked in disposables and also tied to this fragment's
                // destruction.
                disposables.add(it)
                shared.RxLifecycle.disposeOnDestroy(it, this@ShoppingCenterTabHostFragment)
            }
    }

    override fun onResume() {
        super.onResume()
        observeBadge()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.shopping_center_menu, menu)
        val actionView = menu.findItem(R.id.menu_action).actionView
        actionView?.apply {
            badgeView = findViewById(R.id.badge)
            // Stays hidden until setBadgeCount receives a positive count.
            badgeView?.hide()
            setOnClickListener {
                // The link opens only if the market component's access check passes for the
                // current context.
                Components.get(ComponentHolders.from(this@ShoppingCenterTabHostFragment), MarketComponent::class)
                    .accessChecker()
                    .runChecked(requireContext()) {
                        AppBridges.get().linkHandler().openLink(requireContext(), url, LaunchContext.create())
                    }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        // The tracking event carries the referrer, which may be null.
        screen.setEventItem(EventItem(EventItem.Type.SHOPPING_CENTER, referralUniqueName = refererName))
    }

    private fun setBadgeCount(count: Int) {
        badgeView?.text = count.toString()
        // A count of 3 shows "3", while 0 or a negative count hides the badge; badgeView is null
        // until the options menu exists, so counts arriving earlier are dropped.
        badgeView?.setVisibleOrGone(count > 0)
    }

    private fun setupTabs(tabLayout: TabLayout?) {
        tabLayout?.let { tabs ->
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)?.let { tab ->
                    val customView = adapter.createTabView(
                        tabs.context,
                        tab.customView,
                        i,
                    )
                    // The custom view takes the click, so it selects its tab itself.
                    customView.setOnClickListener { tab.select() }
                    tab.setCustomView(customView)
                }
            }
        }
    }

    private fun setupActionBar() {
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.shopping_center_title))
    }

    override fun scrollToTop(): Boolean {
        // Counts as handled only when the current page reports that it scrolled; the app bar is
        // then expanded with animation, and false is returned when no page is attached.
        val intercepted = (currentFragment() as? ScrollToTopHandler)?.scrollToTop() == true
        if (intercepted) {
            appBarLayout.setExpanded(true, true)
        }
        return intercepted
    }

    /**
     * Only one callback can wait at a time: a second call while one is pending is logged and its
     * callback is dropped. When already resumed, the wrapper runs at once and clears itself.
     */
    override fun runWhenResumed(callback: () -> Unit) {
        if (pendingCallback == null) {
            // Cleared after the first invocation so a new callback can be set
            pendingCallback = {
                callback()
                pendingCallback = null
            }
            if (isResumed) pendingCallback?.invoke()
        } else {
            EventTracker.instance.logException(
                IllegalStateException(
                    "You're trying to overwrite the callback before it was invoked! Fix it or switch to a collection",
                ),
            )
        }
    }

    /**
     * The fragment counts as visible when it is neither hidden by a fragment transaction nor in
     * background.
     */
    private fun isVisibleToUser() = !isHidden && !isInBackground()

    companion object
}
