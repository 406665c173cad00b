/*
 * Shows one owner's market services, their albums or a single snippet in a paginated RecyclerView,
 * acting as the view half of an MVP pair with MarketServicesPresenterImpl. onCreate reads the
 * arguments, builds the presenter and subscribes to service events. onCreateView then wires the
 * toolbar, adapter, grid layout, paginator and search view, so the presenter must exist before the
 * view is created. Search text and filter-sheet choices are pushed into the presenter, followed by
 * a clear and reload. A shared listMode flag decides whether items get the default list spacing
 * and dividers or the grid styling, and the spacing decoration is rebuilt whenever that flag
 * changes.
 */
package com.vk.market.services

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setVisible
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeResolver
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.market.services.adapter.MarketServicesAdapter
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavKeys
import com.vk.stat.scheme.SchemeStat
import pagination.EmptyMessageProvider
import xsna.GridSpacingDecoration
import xsna.InsetsListener
import xsna.LifecycleDisposables
import xsna.MarketEventsProvider
import xsna.MarketItem
import xsna.MarketNavigation
import xsna.MarketServiceDeleteEvent
import xsna.MarketServiceUpdateEvent
import xsna.MarketServicesInvalidateEvent
import xsna.MarketServicesView
import xsna.SearchActionIcon
import xsna.SpacingDefaults
import xsna.SubscriptionBag
import xsna.ToastUtils
import xsna.ToolbarUtils
import xsna.UiSchedulers
import xsna.UserIdUtils

class MarketServicesFragment : BaseMvpFragment<MarketServicesPresenter>(), MarketServicesView,
    InsetsListener {
    /**
     * Stays null until onCreateView, and every use is null-safe, so presenter callbacks that
     * arrive before the view exists do nothing.
     */
    private var adapter: MarketServicesAdapter? = null
    private var paginatedView: RecyclerPaginatedView? = null
    /**
     * Built in onCreateView with a page size of 20; reloads and offset corrections after deletions
     * go through it.
     */
    private var paginator: ListPaginator? = null
    /**
     * Added at most once; the null check in showMenuAction stops a second search item from being
     * added.
     */
    private var searchMenuItem: MenuItem? = null
    private var searchView: VkSearchView? = null
    /**
     * Kept so the previous decoration can be removed before a new one is added.
     */
    private var spacingDecoration: SpacingDecoration? = null
    private var title: String? = null
    private var toolbar: Toolbar? = null
    private val disposables = SubscriptionBag()
    /**
     * True means list styling with the default offset and dividers. It starts true, so the first
     * setListMode(true) rebuilds nothing, which is why onCreateView calls updateDecoration itself.
     */
    private var listMode = true
    override fun showNewServicesCount(newServicesCount: Int) {
        adapter?.setNewServicesCount(newServicesCount)
    }

    /**
     * A snippet replaces the list, so search is hidden and grid styling is used.
     */
    override fun showSnippet(snippet: String?, isFromButton: Boolean) {
        adapter?.showSnippet(snippet, isFromButton)
        searchView?.let { it.setGone() }
        setListMode(false)
    }

    override fun reload() {
        paginator?.reload()
    }

    override fun clear() {
        adapter?.clear()
    }

    override fun showServices(items: List<MarketItem>, isPayed: Boolean) {
        adapter?.setServices(items, isPayed)
        // Search is revealed only for a non-empty page; an empty result leaves its visibility as
        // it was.
        if (items.isNotEmpty()) {
            searchView?.let { it.setVisible() }
        }
        updateFilterState()
    }

    override fun showAlbums(albums: VKList<GoodAlbum>?, isPayed: Boolean) {
        adapter?.setAlbums(albums, isPayed)
    }

    override fun showFilters(items: List<MarketItem>?, profile: Group?) {
        val ctx = activity ?: return
        val params = presenter?.getSearchParams() ?: return
        // True only when there is no section, the album id is 0 and more than one item is given;
        // for example, 3 items give true, while 1 item or null items (counted as 0) give false.
        val onlyThisService =
            if (presenter?.getSection() == null && (items?.size ?: 0) > 1 && presenter?.getAlbumId() == 0) true else false
        MarketServicesFilterSheet.show(
            ctx, params, profile, onlyThisService, items,
            onApply = {
                applySearchParams(it)
            },
            onClear = {
                resetSearch()
            })
    }

    override fun showTitle(currentService: String?) {
        toolbar?.setTitle(currentService)
    }

    override fun showMenuAction(currentService: String?) {
        // The click listener captures the first non-null service, so later calls with a different
        // service keep opening the first link.
        if (searchMenuItem == null && currentService != null) {
            searchMenuItem = toolbar?.menu?.add(R.string.search)?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                setIcon(
                    ThemeResolver.tintedDrawable(
                        R.drawable.ic_search_outline_24,
                        R.attr.icon_primary
                    )
                )
                setOnMenuItemClickListener {
                    MarketNavigation.get().links().open(
                        requireContext(),
                        currentService
                    )
                    true
                }
            }
        }
    }

    override fun updateFilterHint() {
        // isDefault is asked with true when a section or album is set; a null presenter or params
        // yields false.
        val hintWithLocation =
            presenter?.getSearchParams()?.isDefault(presenter?.getSection() != null || presenter?.getAlbumId() != 0) ?: false

        // Posting defers the state change until the search view handles its message queue.
        searchView?.post {
            updateSearchHint(hintWithLocation)
        }
    }

    private fun updateSearchHint(hintWithLocation: Boolean) {
        searchView?.setSecondaryActionState(true, !hintWithLocation)
    }

    override fun onBackPressed(): Boolean {
        // In search mode, back clears the search and consumes the event instead of leaving the
        // screen.
        if (presenter?.isSearchMode() == true) {
            resetSearch()
            return true
        } else {
            if (super.onBackPressed()) {
                return true
            }
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation can change the span count, so the grid layout is rebuilt.
        updateGridLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to UserId.DEFAULT, album id 0 (no album), a null section and
        // onlyAlbums false.
        val groupId = arguments?.getParcelable<UserId>(NavKeys.OWNER_ID) ?: UserId.DEFAULT
        val currentItem: Int = arguments?.getInt(NavKeys.ALBUM_ID) ?: 0
        val servicesSearchQuery: String? = arguments?.getString(NavKeys.SECTION)
        val onlyAlbums: Boolean = arguments?.getBoolean(BUNDLE_ONLY_ALBUMS) ?: false
        title = arguments?.getString(NavKeys.TITLE)
        presenter = (
            MarketServicesPresenterImpl(
                this,
                groupId,
                currentItem,
                servicesSearchQuery,
                onlyAlbums,
                Screen.isTablet(requireContext())
            )
        )
        // The subscription lives as long as this fragment. Because it starts before the views
        // exist, early events reach null adapter and paginator and are dropped.
        LifecycleDisposables.bind(disposables, this)
        disposables.add(
            MarketEventsProvider.get().services().events().observeOn(UiSchedulers.main())
                .subscribe {
                    // Only events about this owner's services are relevant here
                    if (it.ownerId != UserIdUtils.normalize(groupId)) {
                        return@subscribe
                    }
                    if (it is MarketServicesInvalidateEvent) {
                        reload()
                    } else if (it is MarketServiceUpdateEvent) {
                        adapter?.updateService(it.service)
                    } else if (it is MarketServiceDeleteEvent) {
                        if (adapter?.removeService(it.service) == true) {
                            // A removed item shifts the server list, so the offset drops by one to
                            // keep the next page from skipping an item; for example, 20 becomes
                            // 19, and the result is clamped at 0.
                            paginator?.setOffset(maxOf(paginator!!.getOffset() - 1, 0))
                        }
                    }
                })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.market_services_list, container, false)

        searchView = root.findViewById<VkSearchView>(R.id.search)
        paginatedView = root.findViewById<RecyclerPaginatedView>(R.id.list)
        toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        // A title already set keeps priority; the generic services string is only a fallback.
        toolbar?.let { toolbar ->
            toolbar.title = if (toolbar.title != null) {
                toolbar.title
            } else {
                toolbar.context?.getString(R.string.market_services)
            }

            ToolbarUtils.setNavigationClick(toolbar, this) { activity?.onBackPressed() }
            ToolbarUtils.attachRecyclerView(toolbar, paginatedView?.recyclerView)

        }

        // The message is chosen when the empty state is shown, so it follows the current search
        // mode.
        val emptyViewProvider = object : EmptyMessageProvider {
            override fun getMessage(): String {
                return if (presenter?.isSearchMode() == true) {
                    requireContext().getString(R.string.market_search_empty)
                } else {
                    requireContext().getString(R.string.empty_services)
                }
            }
        }

        adapter = MarketServicesAdapter(requireContext(), presenter?.getOwnerId() ?: UserId.DEFAULT)
        paginatedView?.let { paginatedView ->
            paginatedView.setAdapter(adapter)

            // Sets the grid layout and span lookup before the recycler is configured and before
            // the paginator is built.
            updateGridLayout()

            paginatedView.recyclerView?.let { view ->
                view.itemAnimator = DefaultItemAnimator()
                // Horizontal padding with clipToPadding off lets items scroll through the margin;
                // SpacingDecoration cancels the same margin at the edges.
                view.setPadding(MarketServicesAdapter.getSideMargin(), 0, MarketServicesAdapter.getSideMargin(), 0)
                view.clipToPadding = false
                view.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Starting a drag hides the keyboard so it does not cover the list.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            searchView?.hideKeyboard()
                        }
                    }
                })
            }
            // The presenter must implement PagerDataProvider, or this cast throws; the adapter
            // receives each loaded page.
            paginator = PaginationUtils.build(
                ListPaginator.builder(presenter as ListPaginator.PagerDataProvider)
                    .setDataSet(adapter)
                    .setPageSize(20)
                    .setEmptyMessageProvider(emptyViewProvider),
                paginatedView
            )
        }

        // Decoration is applied explicitly here because updateFilterState only rebuilds it when
        // listMode actually changes.
        setupSearchView()
        updateFilterState()
        updateDecoration()
        return root
    }

    /**
     * Every error, whatever its cause, shows the same generic toast.
     */
    override fun onError(e: Throwable?) {
        ToastUtils.show(R.string.error)
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        screen.setEventItem(SchemeStat.EventItem(SchemeStat.EventItem.Type.MARKET, id = presenter?.getOwnerId()?.value))
        screen.addTypeItem(buildTypeMarketService())
    }

    /**
     * Checks run in order: albums-only, then a non-zero album id, then a non-empty section,
     * otherwise the plain services transition.
     */
    fun buildTypeMarketService(): SchemeStat.TypeMarketService {
        return if (presenter?.isOnlyAlbums() == true) {
            SchemeStat.TypeMarketService(SchemeStat.TypeMarketService.Subtype.TRANSITION_TO_SERVICES_ALBUM)
        } else if (presenter?.getAlbumId() != 0) {
            SchemeStat.TypeMarketService(SchemeStat.TypeMarketService.Subtype.TRANSITION_TO_SERVICES_ALBUM, presenter?.getAlbumId())
        } else if (!TextUtils.isEmpty(presenter?.getSection())) {
            SchemeStat.TypeMarketService(SchemeStat.TypeMarketService.Subtype.TRANSITION_TO_SERVICES_SECTION, serviceSection = presenter?.getSection())
        } else {
            SchemeStat.TypeMarketService(SchemeStat.TypeMarketService.Subtype.TRANSITION_TO_SERVICES)
        }
    }

    fun updateGridLayout() {
        adapter?.setTablet(Screen.isTablet(requireContext()))
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        adapter?.setPortrait(resources.configuration.orientation == 1)
        paginatedView?.let {
            it.layoutBuilder(AbstractPaginatedView.LayoutType.GRID)
                ?.setSpanCount(adapter?.getSpanCount() ?: 1)
                ?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Falls back to one span per item if the adapter is gone.
                        return adapter?.getSpanSize(position) ?: 1
                    }
                })
                ?.build()
        }
    }

    fun resetSearch() {
        // The query is cleared, and the rebuilt params keep only the section and album id, so
        // every other filter is dropped before applySearchParams reloads.
        presenter?.setQuery(null, false)
        val params = MarketServicesSearchParams(presenter?.getSection(), presenter?.getAlbumId() ?: 0)
        applySearchParams(params)
        searchView?.clearQuery()
    }

    fun setListMode(newListMode: Boolean) {
        // The decoration is rebuilt only on a real change, which avoids needless remove and add
        // calls on repeated updates.
        val updateDecoration = newListMode != listMode
        listMode = newListMode
        if (updateDecoration) {
            updateDecoration()
        }
    }

    fun setupSearchView() {
        // Albums-only screens have nothing to search, so the search view is hidden and left
        // unconfigured.
        if (presenter?.isOnlyAlbums() == true) {
            searchView?.let { it.setGone() }
            return
        }

        searchView?.let {
            it.setVoiceInputEnabled(true)
            it.collapse(false)
            it.setSecondaryActionIcon(
                SearchActionIcon.create(R.drawable.ic_filter_outline_24, R.string.filter)
            )
            it.setSecondaryActionListener {
                presenter?.onFilterClick()
            }

            // Each emitted query goes to the presenter, the list scrolls back to the top so new
            // results start at the first item, and the list mode is recomputed.
            it.queryChanges(200)
                .observeOn(UiSchedulers.main())
                .subscribe {
                    presenter?.let { presenter ->
                        presenter.setQuery(it.text().toString())
                    }

                    (paginatedView?.recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)

                    updateFilterState()
                }
                .let { LifecycleDisposables.bind(it, this) }
        }
    }

    fun updateDecoration() {
        adapter?.setListMode(listMode)
        paginatedView?.let { paginatedView ->
            spacingDecoration?.let { paginatedView.recyclerView?.removeItemDecoration(it) }
            spacingDecoration = SpacingDecoration(listMode)
            paginatedView.recyclerView?.addItemDecoration(spacingDecoration!!)
        }
    }

    fun applySearchParams(params: MarketServicesSearchParams) {
        // Old items are cleared before the new params are set, so stale results do not show while
        // the reload runs.
        clear()
        presenter?.setSearchParams(params)

        searchView?.let {
            val hintWithLocation = params.isDefault(presenter?.getSection() != null || presenter?.getAlbumId() != 0)

            // Since && binds tighter than ||, this is true for any non-default params, or for
            // default params with a non-zero location id and a non-null location.
            val isWithLocationHint = !hintWithLocation || params.getLocationId() != 0 && params.getLocation() != null
            it.setSecondaryActionState(true, isWithLocationHint)
        }

        reload()
        updateFilterState()
    }

    fun updateFilterState() {
        // List mode applies only to an unfiltered browse: no section, album id 0, and not
        // searching.
        val listMode = presenter?.getSection() == null && presenter?.getAlbumId() == 0 && presenter?.isSearchMode() == false
        setListMode(listMode)
    }

    /**
     * The superclass reads the adapter and layout manager when it is constructed, so an instance
     * must be created only after onCreateView has set both. Passing true gives the default offset
     * and dividers; passing false gives a zero offset and no dividers.
     */
    inner class SpacingDecoration(preserveDefaultDecoration: Boolean) : GridSpacingDecoration(
        requireContext(),
        adapter,
        paginatedView?.recyclerView?.layoutManager,
        true,
        if (preserveDefaultDecoration) SpacingDefaults.DEFAULT_OFFSET else 0f
    ) {
        init {
            // Negative edge offsets cancel the recycler's side padding of the same size.
            setEdgeOffsets(
                -MarketServicesAdapter.getSideMargin(),
                -MarketServicesAdapter.getSideMargin()
            )
            setItemPadding(
                0,
                Screen.dp(8),
                0,
                Screen.dp(10)
            )
            setIncludeEdges(false)
            setDrawDividers(preserveDefaultDecoration)
        }

        override fun applyItemOffsets(outRect: Rect, position: Int) {
            // Per-position offsets are decided entirely by the adapter.
            adapter?.applyItemOffsets(outRect, position)
        }
    }

    /**
     * Optional arguments that are null are left out, so onCreate falls back to its defaults.
     * searchQuery is stored under the TITLE key, and the albums flag is always written.
     */
    class Builder(
        groupId: UserId,
        currentServiceId: Int? = null,
        currentService: String? = null,
        searchQuery: String? = null,
        albums: Boolean = false
    ) : FragmentBuilder(MarketServicesFragment::class.java) {
        init {
            args.putParcelable(NavKeys.OWNER_ID, groupId)
            if (currentService != null) {
                args.putString(NavKeys.SECTION, currentService)
            }
            if (currentServiceId != null) {
                args.putInt(NavKeys.ALBUM_ID, currentServiceId)
            }
            if (searchQuery != null) {
                args.putString(NavKeys.TITLE, searchQuery)
            }
            args.putBoolean(BUNDLE_ONLY_ALBUMS, albums)
        }
    }

    companion object {
        /**
         * Bundle key for the albums-only flag, read in onCreate and written by Builder.
         */
        private const val BUNDLE_ONLY_ALBUMS = "only_albums"
    }
}
