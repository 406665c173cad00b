package com.vk.ecomm.market.community.market.albums.list

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.api.base.ApiErrorHandler
import com.vk.core.util.Screen
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import com.vk.ecomm.market.community.market.albums.list.feature.AlbumsAction
import com.vk.ecomm.market.community.market.albums.list.feature.AlbumsFeature
import com.vk.extensions.setViewVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import xsna.AlbumsDependencies
import xsna.AlbumsEffectHandler
import xsna.AlbumsEventMapper
import xsna.AlbumsViewEvent
import xsna.AlbumsViewState
import xsna.FeatureParams
import xsna.MarketAdapterFactory
import xsna.MarketAttrs
import xsna.MarketIds
import xsna.MarketItemEvent
import xsna.MarketItemListener
import xsna.MarketLayouts
import xsna.MarketMenus
import xsna.MenuItemIcons
import xsna.PaginationDelegate
import xsna.PaginationEvent
import xsna.PaginationListener
import xsna.ThemeColors
import xsna.ToolbarUtils
import xsna.ViewConfig

class CommunityMarketAlbumsFragment() :
    MviImplFragment<AlbumsFeature, AlbumsViewState, AlbumsAction>() {

    /**
     * Reassigned on every onBindState, so it always holds views from the latest bound layout.
     */
    private lateinit var views: Views
    /**
     * Created in onCreate; the effects observer in onBindFeature relies on it being set by then.
     */
    private lateinit var adapter: AlbumsEffectHandler

    private val store = AlbumsEventMapper()
    private val itemListener = object : MarketItemListener<MarketItemEvent> {
        override fun onEvent(event: MarketItemEvent) {
            // Item events the mapper has no action for come back as null and are dropped.
            store.fromItemEvent(event)?.let { action -> dispatch(action) }
        }
    }

    // Maps view events to feature actions and dispatches them
    private val actions = object {
        fun onEvent(event: AlbumsViewEvent) {
            store.fromViewEvent(event).let { action -> dispatch(action) }
        }
    }

    /**
     * Runs after construction, so marketListener, declared further down, is already initialized.
     * Only the views that state updates touch go into Views; the toolbar and search view are wired
     * here and then left alone.
     */
    fun createViews(view: View): Views {
        val recyclerView: RecyclerView = view.findViewById(MarketIds.recyclerView)
        val adapter = MarketAdapterFactory().create(
            this,
            requireContext(),
            recyclerView,
            PaginationDelegate(marketListener),
            itemListener,
        )

        val refreshLayout: SwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(MarketIds.swipeRefresh).apply {
            setOnRefreshListener {
                onRefresh()
            }
        }
        val progressBar: ProgressBar = view.findViewById(MarketIds.progressBar)
        val toolbar: Toolbar = view.findViewById<Toolbar>(MarketIds.toolbar).also {
            // Does nothing once the fragment is detached and activity is null.
            ToolbarUtils.setNavigationClick(it) { activity?.onBackPressed() }
            it.inflateMenu(MarketMenus.albumsToolbar)
            it.setOnMenuItemClickListener { item ->
                onMenuItemClick(item)
            }
        }
        // Starts hidden; content state decides visibility on every update.
        val menuItem: MenuItem = toolbar.menu.findItem(MarketIds.menuAction).apply {
            isVisible = false
        }
        val searchView = view.findViewById<VkSearchView>(MarketIds.searchView).apply {
            editView.setOnClickListener { v -> onSearchClick(v) }
            setActionButtonVisible(false)
            // Screen.dp converts 2 dp to pixels for the current display density.
            setInnerPaddings(Screen.dp(2))
        }

        return Views(adapter, refreshLayout, progressBar, menuItem)
    }

    private val marketListener = object : PaginationListener<PaginationEvent> {
        override fun onEvent(event: PaginationEvent) {
            store.fromPaginationEvent(event)?.let { action ->
                dispatch(action)
            }
        }
    }

    private fun onRefresh() {
        actions.onEvent(AlbumsViewEvent.Refresh)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true marks the click as handled; any other item is left to the default
        // handling.
        return when (item.itemId) {
            MarketIds.menuAction -> {
                actions.onEvent(AlbumsViewEvent.MenuClick)
                true
            }
            else -> false
        }
    }

    private fun onSearchClick(view: View?) {
        actions.onEvent(AlbumsViewEvent.SearchClick)
    }

    override fun getViewConfig(): ViewConfig = ViewConfig.Layout(MarketLayouts.albumsFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = AlbumsEffectHandler(requireContext())
        // Dispatched on each onCreate, so a recreated fragment starts loading again.
        actions.onEvent(AlbumsViewEvent.Init)
    }

    override fun onBindFeature(viewModel: AlbumsFeature) {
        viewModel.effects
            .observe(this) { effect ->
                adapter.handle(effect)
            }
    }

    override fun onBindState(state: AlbumsViewState, view: View) {
        views = createViews(view)
        observeState(state.loadingState) {
            // Only a content state hides the progress bar again; loading and error states leave it
            // shown.
            views.progressBar.setViewVisible(true)
        }
        observeState(state.errorState) { errorState ->
            observeValue(errorState.error) { e -> ApiErrorHandler.handle(e) }
        }
        observeState(state.contentState) { contentState ->
            observeValue(contentState.content) { data ->
                views.menuItem.setVisible(data.isMenuVisible)
                // The tint is applied only when the item is shown.
                if (data.isMenuVisible) {
                    MenuItemIcons.setTint(views.menuItem, ThemeColors.resolve(requireContext(), MarketAttrs.menuIconColor))
                }
                views.adapter.setItems(data.items, data.loadState)
            }
            // Runs for every content state, even without a new value, so both spinners always
            // stop.
            views.progressBar.setViewVisible(false)
            views.refreshLayout.isRefreshing = false
        }
    }

    override fun createFeature(bundle: Bundle, params: FeatureParams): AlbumsFeature {
        // Throws if the fragment was not created through Builder, which is the only place that
        // stores this key.
        val ownerId: UserId = bundle.getParcelable("key_owner_id")!!
        return AlbumsFeature(
            ownerId,
            AlbumsDependencies(),
        )
    }

    class Views(
        val adapter: MarketAdapter,
        val refreshLayout: SwipeRefreshLayout,
        val progressBar: ProgressBar,
        val menuItem: MenuItem,
    )

    companion object

    class Builder(id: UserId) : FragmentBuilder(CommunityMarketAlbumsFragment::class.java) {
        init {
            args.putParcelable("key_owner_id", id)
        }
    }
}
