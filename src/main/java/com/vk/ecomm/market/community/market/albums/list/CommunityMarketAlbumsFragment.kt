/*
 * Shows the market albums list for one owner, built on the MVI fragment base. Swipe refresh, the
 * toolbar menu, the search field, item events and pagination events all pass through
 * AlbumsEventMapper, and the actions it returns are dispatched to AlbumsFeature. bindFeature hands
 * the feature's effects to AlbumsEffectHandler. bindViewState rebuilds the widgets with
 * createViews, then renders the loading, error and content parts of the state. The owner id must
 * be in the arguments under "key_owner_id", which Builder puts there.
 */
package com.vk.ecomm.market.community.market.albums.list

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.content.res.ColorStateList
import androidx.core.view.MenuItemCompat
import com.vk.api.base.ApiErrors
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import com.vk.ecomm.market.community.market.albums.list.feature.AlbumsAction
import com.vk.ecomm.market.community.market.albums.list.feature.AlbumsFeature
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import xsna.AlbumsDependencies
import xsna.AlbumsEffectHandler
import xsna.AlbumsEventMapper
import xsna.AlbumsViewEvent
import xsna.AlbumsViewState
import xsna.FeatureParams
import xsna.MarketAdapterFactory
import xsna.FragmentLayout
import xsna.MarketItemEvent
import xsna.MarketItemListener
import xsna.PaginationDelegate
import xsna.PaginationEvent
import xsna.PaginationListener
import xsna.R
import xsna.onNavigationClick

class CommunityMarketAlbumsFragment() :
    MviImplFragment<AlbumsFeature, AlbumsViewState, AlbumsAction>() {

    /**
     * Reassigned on every bindViewState call, and read only inside that same render pass.
     */
    private lateinit var views: Views
    /**
     * Created in onCreate; because it is lateinit, reading it in bindFeature before onCreate has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AlbumsEffectHandler

    /**
     * Shared by itemListener, marketListener and actions; each turns its own kind of event into an
     * AlbumsAction.
     */
    private val store = AlbumsEventMapper()
    private val itemListener = object : MarketItemListener<MarketItemEvent> {
        override fun onEvent(event: MarketItemEvent) {
            // A null mapping means the item event has no action, and the event is dropped.
            store.fromItemEvent(event)?.let { action -> dispatch(action) }
        }
    }

    // Maps view events to feature actions and dispatches them
    private val actions = object {
        fun onEvent(event: AlbumsViewEvent) {
            // The view-event result is dispatched without a null check, unlike the item and
            // pagination mappings.
            store.fromViewEvent(event).let { action -> dispatch(action) }
        }
    }

    /**
     * Finds each widget by id and routes its callbacks into actions.onEvent. Returns only the
     * widgets that bindViewState updates later; the search view is configured here but is not
     * kept.
     */
    fun createViews(view: View): Views {
        val recyclerView: RecyclerView = view.findViewById(R.id.market_albums_recycler)
        // The adapter sends pagination events to marketListener and item events to itemListener.
        val adapter = MarketAdapterFactory().create(
            this,
            requireContext(),
            recyclerView,
            PaginationDelegate(marketListener),
            itemListener,
        )

        val refreshLayout: SwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.market_albums_swipe_refresh).apply {
            setOnRefreshListener {
                onRefresh()
            }
        }
        val progressBar: ProgressBar = view.findViewById(R.id.market_albums_progress)
        val toolbar: Toolbar = view.findViewById<Toolbar>(R.id.market_albums_toolbar).also {
            // If the fragment has no activity, the navigation click does nothing.
            it.onNavigationClick { activity?.onBackPressed() }
            it.inflateMenu(R.menu.market_albums_toolbar)
            it.setOnMenuItemClickListener { item ->
                onMenuItemClick(item)
            }
        }
        // Starts hidden; bindViewState shows it only when the content sets isMenuVisible.
        val menuItem: MenuItem = toolbar.menu.findItem(R.id.market_albums_menu_action).apply {
            isVisible = false
        }
        val searchView = view.findViewById<VkSearchView>(R.id.market_albums_search).apply {
            editView.setOnClickListener { v -> onSearchClick(v) }
            setActionButtonVisible(false)
            setInnerPaddings(Screen.dp(2))
        }

        return Views(adapter, refreshLayout, progressBar, menuItem)
    }

    /**
     * This is a property initializer, so it runs at construction, before createViews can reference
     * it.
     */
    private val marketListener = object : PaginationListener<PaginationEvent> {
        override fun onEvent(event: PaginationEvent) {
            // Null mappings are skipped, so only some pagination events reach the feature.
            store.fromPaginationEvent(event)?.let { action ->
                dispatch(action)
            }
        }
    }

    private fun onRefresh() {
        actions.onEvent(AlbumsViewEvent.Refresh)
    }

    /**
     * Returns true only for the albums action item, which marks that click as consumed; any other
     * id returns false.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.market_albums_menu_action -> {
                actions.onEvent(AlbumsViewEvent.MenuClick)
                true
            }
            else -> false
        }
    }

    /**
     * The view argument is unused; any click on the edit field sends SearchClick.
     */
    private fun onSearchClick(view: View?) {
        actions.onEvent(AlbumsViewEvent.SearchClick)
    }

    override fun provideLayout(): FragmentLayout = FragmentLayout.Resource(R.layout.market_albums_fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = AlbumsEffectHandler(requireContext())
        // Init is dispatched after the effect handler exists, once per onCreate.
        actions.onEvent(AlbumsViewEvent.Init)
    }

    override fun bindFeature(viewModel: AlbumsFeature) {
        viewModel.effects
            .observe(this) { effect ->
                adapter.handle(effect)
            }
    }

    override fun bindViewState(state: AlbumsViewState, view: View) {
        views = createViews(view)
        state.loadingState.renderState {
            views.progressBar.setVisible(true)
        }
        state.errorState.renderState { errorState ->
            errorState.error.renderValue { e -> ApiErrors.show(e) }
        }
        state.contentState.renderState { contentState ->
            contentState.content.renderValue { data ->
                views.menuItem.setVisible(data.isMenuVisible)
                if (data.isMenuVisible) {
                    // The tint is reapplied from the theme's icon_secondary attribute each time
                    // the menu is shown.
                    MenuItemCompat.setIconTintList(views.menuItem, ColorStateList.valueOf(ContextUtils.resolveColor(requireContext(), R.attr.icon_secondary)))
                }
                views.adapter.setItems(data.items, data.loadState)
            }
            views.progressBar.setVisible(false)
            // Stops the spinner that a swipe started through onRefresh, once content has rendered.
            views.refreshLayout.isRefreshing = false
        }
    }

    override fun createFeature(bundle: Bundle, params: FeatureParams): AlbumsFeature {
        // Reads the key that Builder writes; the !! throws if the fragment was created without it.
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
