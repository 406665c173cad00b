/*
 * Shows the goods in one community market album and turns every user gesture into MVI actions for
 * the feature. Clicks, the sort spinner, search text, refresh and the price-range screen result
 * all go to ActionHandler or FilterListener. Both pass the event through the shared ItemsHolder to
 * get actions and dispatch them. Each ViewState comes back through bindState, which rebuilds
 * AlbumViews and renders the loading, error, content or empty branch. The navigator and the view
 * references are lateinit, so navigation events need onCreate and bindViews to have run first.
 */
package com.vk.ecomm.market.community.market.albums.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.api.base.ApiErrors
import com.vk.api.market.MarketGetMarketPage
import com.vk.core.extensions.disposeWith
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.core.view.NavigationSpinner
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import com.vk.ecomm.market.community.market.albums.goods.feature.CommunityMarketAlbumAction
import com.vk.ecomm.market.community.market.albums.goods.feature.CommunityMarketAlbumFeature
import com.vk.ecomm.market.community.market.albums.goods.feature.navigation.CommunityMarketAlbumNavigator
import com.vk.core.extensions.setOnClick
import com.vk.extensions.setShown
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import kotlinx.parcelize.Parcelize
import shared.ActionConsumer
import shared.AdapterFactory
import shared.AlbumUiEvent
import shared.FeatureDeps
import xsna.FeatureParams
import shared.Filter
import shared.FilterAdapterCallback
import com.vk.im.R.id as Ids
import shared.ItemsHolder
import com.vk.im.R.layout as Layouts
import shared.Listener
import com.vk.im.R.menu as Menus
import shared.Paginator
import com.vk.im.R.string as Strings
import shared.ViewConfig
import shared.ViewState
import xsna.onNavigationClick

/**
 * Фрагмент просмотра одного альбома товарного сообщества
 */
class CommunityMarketAlbumFragment :
    MviImplFragment<
        CommunityMarketAlbumFeature,
        ViewState,
        CommunityMarketAlbumAction,
        >() {

    /**
     * Set on every bindState call, and read by bindFeature's navigation observer for the toolbar,
     * so it must be bound before any navigation event arrives.
     */
    private lateinit var views: AlbumViews
    private lateinit var navigator: CommunityMarketAlbumNavigator
    /**
     * Mirrors the content state's search flag so trackScreen can choose the analytics screen
     * without a state at hand.
     */
    private var searchMode: Boolean = false
    /**
     * Seeded from the fragment arguments, then overwritten by content or empty state; setupSearch
     * reads it for the filter menu item's first visibility.
     */
    private var filterVisible: Boolean = false
    private var albumId: Int? = null

    /**
     * The only translator from UI, adapter and filter events to feature actions; all three
     * dispatch paths go through it.
     */
    private val items: ItemsHolder = ItemsHolder()
    private val filterListener: FilterListener = FilterListener()
    private val actionHandler: ActionHandler = ActionHandler()

    /**
     * Each navigation event is handed to the navigator together with the current toolbar, so views
     * must already be bound.
     */
    override fun bindFeature(feature: CommunityMarketAlbumFeature) {
        feature.navigationEvents().observe(this) {
            navigator.navigate(it, views.toolbarViews.toolbar)
        }
    }

    /**
     * Views are rebuilt here on each state before any render block touches them; each renderState
     * block runs only for the branch present in this state.
     */
    override fun bindState(state: ViewState, view: View) {
        views = bindViews(view)
        // First load shows only the spinner, hiding both the list and the placeholder.
        renderState(state.initialLoading()) {
            views.progressBar.setShown(true)
            views.refreshLayout.setShown(false)
            views.placeholderViews.container.setShown(false)
        }
        renderState(state.loading()) {
            views.progressBar.setShown(true)
        }
        // The error branch leaves the refresh layout as it was, and API errors are passed to
        // ApiErrors only when a throwable is present.
        renderState(state.error()) { error ->
            views.progressBar.setShown(false)
            views.placeholderViews.container.setShown(false)
            renderValue(error.throwable()) { throwable: Throwable? ->
                throwable?.let { ApiErrors.handle(it) }
            }
        }
        // Content shows the list and stops a pull-to-refresh spinner started by the swipe
        // listener.
        renderState(state.content()) { content ->
            views.progressBar.setShown(false)
            views.refreshLayout.setShown(true)
            views.placeholderViews.container.setShown(false)
            views.refreshLayout.isRefreshing = false
            renderValue(content.itemsState()) { update ->
                filterVisible = update.isFilterAvailable()
                views.toolbarViews.filterItem.setVisible(update.isFilterAvailable())
                views.adapter.setItems(
                    items = update.items(),
                    loadState = update.itemStates(),
                )
                // The in-list empty text appears when the content state has zero items, which is
                // distinct from the full-screen placeholder of the empty state.
                views.emptyText.setShown(update.items().isEmpty())
            }
            // A null price range hides the counter chip.
            renderValue(content.priceFilter()) { update ->
                val range = update.priceRange()
                if (range != null) {
                    views.counterViews.container.setShown(true)
                    // For a range of (100, 500), this shows "100 - 500" followed by the currency
                    // string.
                    views.counterViews.text.text = "${range.first} - ${range.second} ${update.currency()}"
                } else {
                    views.counterViews.container.setShown(false)
                }
            }
            renderValue(content.searchMode()) { value: Boolean ->
                searchMode = value
            }
            // Content clears the toolbar title; only the empty state sets one.
            views.toolbarViews.toolbar.title = null
        }
        // The empty state swaps the list for the placeholder.
        renderState(state.empty()) { empty ->
            views.refreshLayout.setShown(false)
            views.progressBar.setShown(false)
            views.placeholderViews.container.setShown(true)
            // The same flag drives both the placeholder's clickable text and the toolbar filter
            // item.
            renderValue(empty.filterState()) { visible: Boolean ->
                views.placeholderViews.text.setShown(visible)
                filterVisible = visible
                views.toolbarViews.filterItem.setVisible(visible)
            }
            renderValue(empty.title()) { title: String ->
                views.toolbarViews.toolbar.title = title
            }
        }
    }

    /**
     * Arguments are read under FragmentArgs' simple class name, the key AlbumFragmentBuilder
     * writes; the !! throws if the fragment was created without them.
     */
    override fun createFeature(bundle: Bundle, deps: FeatureDeps): CommunityMarketAlbumFeature {
        val params = FeatureParams()
        val args = bundle.getParcelable<FragmentArgs>(FragmentArgs::class.simpleName)!!
        albumId = args.albumId
        // The search flag from the arguments becomes the initial filter-item visibility.
        filterVisible = args.searchFlagValue
        return CommunityMarketAlbumFeature(args.ownerId, args.albumId, params)
    }

    /**
     * Wires every view's listener to ActionHandler and collects the references that bindState
     * renders into.
     */
    fun bindViews(view: View): AlbumViews {
        val recyclerView = view.findViewById<RecyclerView>(Ids.recycler)
        // Adapter events are converted by ItemsHolder, and filter callbacks reach FilterListener,
        // so list interactions also end up as dispatched actions.
        val adapter = AdapterFactory().createAdapter(
            adapterFragment = this,
            context = requireContext(),
            recyclerView = recyclerView,
            callback = FilterAdapterCallback(filterListener),
            adapterListener = { event ->
                val actions = items.fromAdapterEvent(event)
                dispatch(*actions)
            },
        )

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(Ids.swipeRefresh).apply {
            setOnRefreshListener {
                actionHandler.accept(AlbumUiEvent.Refresh)
            }
        }
        val progressBar = view.findViewById<ProgressBar>(Ids.progress)

        val counter = view.findViewById<LinearLayout>(Ids.counter)
        val counterText = view.findViewById<TextView>(Ids.counterText)
        val counterClear = view.findViewById<ImageButton>(Ids.counterClear)
        // Tapping the chip reopens the filter, while its clear button drops the price filter.
        counter.setOnClick {
            actionHandler.accept(AlbumUiEvent.FilterClick)
        }
        counterClear.setOnClick {
            actionHandler.accept(AlbumUiEvent.PriceFilterClear)
        }
        val counterViews = AlbumViews.CounterViews(counter, counterText)
        setupSortSpinner(view)
        val placeholder = view.findViewById<LinearLayout>(Ids.placeholder)
        // Placeholder text is looked up inside the placeholder container, not the whole root view.
        val placeholderText = placeholder.findViewById<TextView>(Ids.placeholderText).apply {
            setOnClickListener { actionHandler.accept(AlbumUiEvent.PlaceholderClick) }
        }
        val placeholderViews = AlbumViews.PlaceholderViews(placeholder, placeholderText)
        val toolbarViews = setupSearch(view)
        val emptyText = view.findViewById<TextView>(Ids.emptyText)
        return AlbumViews(adapter, refreshLayout, toolbarViews, counterViews, placeholderViews, emptyText, progressBar)
    }

    /**
     * The spinner's positions follow SortType.values() order, so the position sent in SortSelected
     * matches that enum's index.
     */
    fun setupSortSpinner(view: View) {
        val spinner = view.findViewById<NavigationSpinner>(Ids.sortSpinner)

        val spinnerAdapter = ArrayAdapter<String>(requireContext(), Layouts.market_album_sort_item)
        spinnerAdapter.setDropDownViewResource(Layouts.market_album_sort_dropdown_item)

        // Each sort type adds one label, resolved through getSortNameRes.
        MarketGetMarketPage.SortType.values().forEach {
            spinnerAdapter.add(getString(it.getSortNameRes()))
        }

        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                actionHandler.accept(AlbumUiEvent.SortSelected(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //do nothing
            }
        }

        view.findViewById<ImageButton>(Ids.filterButton).setOnClickListener {
            actionHandler.accept(AlbumUiEvent.FilterClick)
        }
    }

    /**
     * Sets up search input and the toolbar menu, and returns the toolbar and its filter item for
     * later visibility updates.
     */
    fun setupSearch(view: View): AlbumViews.ToolbarViews {
        val searchView = view.findViewById<VkSearchView>(Ids.searchView)
        // Query events arrive only after 200 ms without typing, and each one sends the full
        // current text.
        val searchSubscriber = searchView
            .observeQueryChanges(debounceMs = 200L)
            .subscribe {
                actionHandler.accept(AlbumUiEvent.SearchQuery(it.queryText().toString()))
            }
        // The subscription is tied to the fragment's lifetime so it stops emitting once disposed.
        searchSubscriber.disposeWith(this)
        searchView.editView.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        searchView.setVoiceSearchEnabled(false)
        searchView.setInputPaddings(Screen.dp(2))

        val toolbar = view.findViewById<Toolbar>(Ids.toolbar)
        toolbar.onNavigationClick { finish() }
        toolbar.inflateMenu(Menus.market_album)
        // Only the action and filter menu ids are consumed; returning false for any other item
        // leaves it to other handlers.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == Ids.menuAction) {
                actionHandler.accept(AlbumUiEvent.MenuActionClick)
                return@setOnMenuItemClickListener true
            }
            if (menuItem.itemId == Ids.menuFilter) {
                actionHandler.accept(AlbumUiEvent.MenuFilterClick)
                return@setOnMenuItemClickListener true
            }

            false
        }

        // Visibility is set from filterVisible as it stands now; later states update it through
        // filterItem.
        val item = toolbar.menu.findItem(Ids.menuFilter)
        item.setVisible(filterVisible)
        return AlbumViews.ToolbarViews(toolbar, item)
    }

    override fun getViewConfig(): ViewConfig = ViewConfig.ToolbarConfig(Layouts.market_album_fragment)

    /**
     * Request code 1 is the price-range result; every other code goes to the superclass.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // With no result intent both bounds are null, and a missing extra becomes 0.
                val min = data?.getLongExtra("min", 0L)
                val max = data?.getLongExtra("max", 0L)
                actionHandler.accept(AlbumUiEvent.PriceRange(min, max))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The navigator is built before Init is dispatched so it exists for navigation events that the
     * feature emits in response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator = CommunityMarketAlbumNavigator(
            context = requireContext(),
            fragment = this,
            actionConsumer = actionHandler,
        )
        actionHandler.accept(AlbumUiEvent.Init)
    }

    /**
     * Assigned in onViewCreated; onPause calls stop on it, so that lifecycle step must have run
     * first.
     */
    private lateinit var paginator: Paginator

    override fun onPause() {
        super.onPause()
        paginator.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(Ids.recycler)
        // The paginator is attached to the same recycler view that bindViews gives to the adapter.
        paginator = Paginator.Builder()
            .attachTo(recyclerView)
    }

    /**
     * Reports the search screen while the last content state had search mode on, and the album
     * screen otherwise.
     */
    override fun trackScreen(screen: UiTrackingScreen) {
        super.trackScreen(screen)
        val screenType = if (searchMode) EventScreen.MARKET_SEARCH else EventScreen.MARKET_ITEM_ALBUM
        screen.setEventScreen(screenType)
    }

    /**
     * Gaining focus sends SearchFocus and losing it sends SearchBlur.
     */
    fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        actionHandler.accept(if (!hasFocus) AlbumUiEvent.SearchBlur else AlbumUiEvent.SearchFocus)
    }

    /**
     * Maps the three named sort types to their labels; any other type gets the default label.
     */
    fun MarketGetMarketPage.SortType.getSortNameRes(): Int = when (this) {
        MarketGetMarketPage.SortType.byAddDate -> Strings.sortByDate
        MarketGetMarketPage.SortType.byPriceAsk -> Strings.sortByPriceAsc
        MarketGetMarketPage.SortType.byPriceDesc -> Strings.sortByPriceDesc
        else -> Strings.sortDefault
    }

    /**
     * Parcelize stores the three constructor fields, and the getters expose them as read-only
     * values.
     */
    @Parcelize
    class FragmentArgs(
        private val ownerIdField: UserId,
        private val albumIdField: Int?,
        private val searchFlag: Boolean,
    ) : Parcelable {
        val ownerId: UserId get() = ownerIdField
        val albumId: Int? get() = albumIdField
        val searchFlagValue: Boolean get() = searchFlag
    }

    /**
     * Holds the view references built by bindViews, grouped into the toolbar, the price counter
     * chip and the empty placeholder.
     */
    class AlbumViews(
        val adapter: MarketAdapter,
        val refreshLayout: SwipeRefreshLayout,
        val toolbarViews: ToolbarViews,
        val counterViews: CounterViews,
        val placeholderViews: PlaceholderViews,
        val emptyText: TextView,
        val progressBar: ProgressBar,
    ) {
        class PlaceholderViews(
            val container: LinearLayout,
            val text: TextView,
        )

        class CounterViews(
            val container: LinearLayout,
            val text: TextView,
        )

        class ToolbarViews(
            val toolbar: Toolbar,
            val filterItem: MenuItem,
        )
    }

    /**
     * Filter changes from the adapter callback are translated by ItemsHolder and dispatched
     * immediately.
     */
    private inner class FilterListener : Listener<Filter> {

        override fun onEvent(value: Filter) {
            val actions = items.fromFilter(value)
            dispatch(*actions)
        }
    }

    /**
     * Also given to the navigator, so results from navigation go through the same translation as
     * direct UI events.
     */
    private inner class ActionHandler : ActionConsumer<AlbumUiEvent> {
        override fun accept(value: AlbumUiEvent) {
            val actions = items.fromUiEvent(value)
            dispatch(*actions)
        }
    }

    /**
     * albumId may be null, and searchFlag defaults to false, which starts with the filter menu
     * item hidden.
     */
    class AlbumFragmentBuilder(
        ownerId: UserId,
        albumId: Int?,
        searchFlag: Boolean = false,
    ) : FragmentBuilder(CommunityMarketAlbumFragment::class.java) {
        /**
         * The key must match the one createFeature reads, which is why both use FragmentArgs'
         * simple name.
         */
        init {
            args.putParcelable(
                FragmentArgs::class.simpleName,
                FragmentArgs(ownerId, albumId, searchFlag),
            )
        }
    }

    companion object
}
