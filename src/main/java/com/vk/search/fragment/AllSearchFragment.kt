/*
 * Runs a combined search screen where paged results from a search request fill a list adapter, and
 * recent apps are merged in when the query is empty. The pagination helper built in
 * createPaginated calls reload for the first page and loadNext for later offsets. It hands each
 * observable to onNewData, which clears or appends items in the adapter and stores the next
 * cursor. A query change disposes the pending subscription and triggers a reload. The nested
 * adapter registers header, clear-recent and recent-apps delegates, and its clear actions remove a
 * block locally before sending a request.
 */
package com.vk.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.core.extensions.disposeWith
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import xsna.AllSearchRequest
import com.vk.core.util.AppContextHolder
import xsna.ClearRecentAppsRequest
import xsna.ClearRecentHolder
import xsna.ClearRecentRequest
import xsna.DecorationProvider
import xsna.DelegateAdapter
import xsna.EventBus
import xsna.GetRecentAppsRequest
import xsna.ListItem
import xsna.ListItemDecoration
import xsna.PaginatedViewBinder
import xsna.ProfileItem
import com.vk.search.ui.impl.holder.RecentProfileHolder as ProfileResultHolder
import xsna.RecentAppItem
import xsna.RecentAppsBlockItem
import xsna.RecentAppsDelegate
import xsna.RecentProfilesHolder
import xsna.SearchBlockItem
import com.vk.im.R.id as SearchIds
import com.vk.im.R.layout as SearchLayouts
import xsna.SearchListAdapter
import com.vk.im.R.string as SearchStrings
import xsna.SectionHeaderHolder
import xsna.StoryEventBus
import io.reactivex.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.vk.extensions.setVisible
import xsna.subscribeQuietly
import io.reactivex.disposables.Disposable

class AllSearchFragment : BaseSearchFragment<SearchListAdapter>(), PaginationHelper.PagedDataProviderWithOffset<VKList<ListItem>> {

    /**
     * Holds the latest results subscription so onQueryChanged can dispose it before reloading;
     * each onNewData call overwrites it.
     */
    var searchDisposable: Disposable? = null
    /**
     * Looked up in onViewCreated and set to null in onDestroyView, so the fragment keeps no
     * reference to a destroyed view.
     */
    var hintView: View? = null

    override fun onNewData(observable: Observable<VKList<ListItem>>, isReload: Boolean, paginator: PaginationHelper) {
        searchDisposable = observable.subscribe(
            {
                // This is read before setNextFrom below, so it is the cursor this page was
                // requested with. A null, empty or "0" cursor marks a first page and the adapter
                // is cleared; any other cursor appends after the existing items.
                val nextFrom = paginator.getNextFrom()
                if (nextFrom.isNullOrEmpty() || nextFrom == "0") {
                    getSearchAdapter().clear()
                }
                if (isReload) scrollToTop()
                getSearchAdapter().appendItems(it)
                // Stores the response's cursor so the next page's check above sees it.
                paginator.setNextFrom(it.getNextFrom())
            },
            L::error
        ).disposeWith(this)
    }

    /**
     * Builds the request from the current query, the paginator's page size and the offset it is
     * given, then converts it to a UI observable.
     */
    override fun loadNext(offset: Int, paginator: PaginationHelper): Observable<VKList<ListItem>> =
        AllSearchRequest(query, paginator.getPageSize(), offset).toUiObservable()

    /**
     * The adapter gets the application context and uses addRecentProfile as its profile click
     * handler.
     */
    override fun createAdapter(): SearchListAdapter = AllSearchAdapter(AppContextHolder.context, ::addRecentProfile)

    override fun createPaginated(view: RecyclerPaginatedView): PaginationHelper =
        PaginatedViewBinder.bind(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE).setReloadOnBind(getSearchAdapter().itemCount == 0).setDataInfoProvider(getDataInfoProvider()), view)

    fun addRecentProfile(profile: UserProfile) {}

    override fun onQueryChanged(query: String) {
        // A lone "@" hides the results and shows the hint view instead
        val isAtSignQuery = query?.length == 1 && query == "@"
        recycler?.let { it.setVisible(!isAtSignQuery) }
        hintView?.setVisible(isAtSignQuery)
        // Disposing first stops results for the previous query from reaching the adapter once the
        // reload starts.
        searchDisposable?.dispose()
        getPaginationHelper()?.reload()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setShowsDialog(false)

        // Only ProfileEvent instances pass the filter, and they are delivered on the main thread,
        // where addRecentProfile runs; the subscription is disposed together with the fragment.
        EventBus.getInstance()
            .events()
            .filter { it is ProfileEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { addRecentProfile((it as ProfileEvent).profile) },
                { L.error(it) }
            )
            .disposeWith(this)

        // Each seen-story notification clears the unseen flag on matching profile items.
        StoryEventBus.get().subscribeSeen(::markStoryAsSeen).disposeWith(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The view from the base class is not returned directly but is added to the
        // fragment_all_search container, and that container is returned.
        val recyclerContent = super.onCreateView(inflater, group, bundle)

        // Adds 8 dp of bottom padding to the list, converted to pixels by Screen.dp.
        recycler?.recyclerView?.setPadding(0, 0, 0, Screen.dp(8))

        val container = inflater.inflate(SearchLayouts.fragment_all_search, group, false) as ViewGroup
        container.addView(recyclerContent)

        // The cast needs the adapter to implement DecorationProvider, which AllSearchAdapter does;
        // the decoration uses it as its provider.
        val decor = ListItemDecoration(container.context).setProvider(getSearchAdapter() as DecorationProvider)
        recycler?.recyclerView?.addItemDecoration(decor)

        return container
    }

    override fun onDestroyView() {
        // Cleared before the base teardown so onQueryChanged finds no stale view.
        hintView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The hint starts hidden; onQueryChanged shows it only for a lone "@".
        hintView = view.findViewById(SearchIds.at_sign_hint)
        hintView?.setVisible(false)
    }

    override fun reload(paginator: PaginationHelper, isReload: Boolean): Observable<VKList<ListItem>> {
        return if (query.isNullOrEmpty()) {
            // Without a query, recent apps go first, or right after the recent block when it leads the list
            GetRecentAppsRequest().toUiObservable()
                .zipWith(loadNext(0, paginator)) { apps, items ->
                    if (apps.size == 0) return@zipWith items
                    // The query can be null here, so every card gets an empty string in that case.
                    val query = query ?: ""
                    val cards = apps.map { RecentAppItem(it, false, query, UiTracker.getCurrentRef()) }
                    items.apply {
                        val recentApps = RecentAppsBlockItem(cards)
                        // Example: [recent block, A] becomes [recent block, apps, A], [A] becomes
                        // [apps, A], and an empty list becomes just [apps].
                        if (size == 0) add(recentApps)
                        else {
                            val firstItem = first()
                            if (firstItem is SearchBlockItem && firstItem.getBlockId() == "search_all_recent") {
                                add(1, recentApps)
                            } else {
                                add(0, recentApps)
                            }
                        }
                    }
                }.doOnNext { getSearchAdapter().clear() }
        } else {
            // Clearing in doOnNext runs only when the first page arrives, so old results stay on
            // screen until their replacement is ready; the zipped branch above does the same.
            loadNext(0, paginator).doOnNext { getSearchAdapter().clear() }
        }
    }

    fun markStoryAsSeen(id: UserId) {
        // Matches every profile item whose uid equals the given id, turns its unseen-stories flag
        // off and returns the same item, so the item is changed in place.
        getSearchAdapter().updateItems({ item -> item is ProfileItem && item.profile?.uid == id }) {
            (it as ProfileItem).profile?.hasUnseenStories = false
            it
        }
    }

    /**
     * Creates its own holders for view types 0 and 1 and passes both the click callback. Other
     * types go to the base adapter and to the delegates added in init, and two of those delegates
     * call back into the clear methods below.
     */
    class AllSearchAdapter(
        context: Context,
        val onProfileClick: (UserProfile) -> Unit
    ) : SearchListAdapter(), DecorationProvider {

        init {
            addDelegate(HeaderItem(context))
            addDelegate(ClearRecentItem(context, ::clearRecentBlock))
            addDelegate(RecentAppsDelegate(context, false, ::clearRecentAppsBlock))
        }

        override fun getItemLayoutId(position: Int): Int = 0

        override fun getSectionSpan(position: Int): Int {
            if (position != 0) getItemViewType(position)
            return 0
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                0 -> ProfileResultHolder(this, group, onProfileClick)
                1 -> RecentProfilesHolder(group, onProfileClick)
                else -> super.onCreateViewHolder(group, viewType)
            }

        /**
         * Removes only the first item of type 10 and then returns, so at most one block goes. The
         * request's result is only logged, so the item stays removed even if the request fails.
         */
        fun clearRecentAppsBlock() {
            getItems().forEachIndexed { index, item ->
                if (item?.getItemType() == 10) {
                    removeItemAt(index)
                    ClearRecentAppsRequest().toObservable()
                        .subscribeQuietly(
                            onError = { L.warn("Recent app clearing failed") },
                            onComplete = { L.debug("Successful recent apps clearing") }
                        )
                    return
                }
            }
        }

        /**
         * Works the same way as clearRecentAppsBlock, but for the first item of type 1 and with
         * ClearRecentRequest.
         */
        fun clearRecentBlock() {
            getItems().forEachIndexed { index, item ->
                if (item?.getItemType() == 1) {
                    removeItemAt(index)
                    ClearRecentRequest().toObservable()
                        .subscribeQuietly(
                            onError = { L.warn("Recent clearing failed") },
                            onComplete = { L.debug("Successful recent clearing") }
                        )
                    return
                }
            }
        }
    }

    /**
     * Delegate for view type 3 that binds the clear button's title and passes clearAction to its
     * holder; isClearable is true only for items of type 1.
     */
    class ClearRecentItem(
        context: Context,
        val clearAction: () -> Unit
    ) : DelegateAdapter.Delegate<ListItem>() {
        /**
         * Read once at construction, so each bind reuses the same string.
         */
        val buttonTitle: String = context.getString(SearchStrings.all_search_clear_recent)

        override fun getViewType(): Int = 3

        override fun isSameItemSpan(first: ListItem?, second: ListItem?, firstPosition: Int, secondPosition: Int) = false

        override fun isFullSpan(item: ListItem): Boolean = false

        override fun isClearable(item: ListItem?): Boolean {
            return item?.getItemType() == 1
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ClearRecentHolder).setButtonText(buttonTitle)
        }

        override fun createViewHolder(parent: ViewGroup): ClearRecentHolder =
            ClearRecentHolder(parent, clearAction)
    }

    /**
     * Header delegate for view type 2. isSameItemSpan is true only when both items exist, the
     * first is type 1 or 10 and the second is type 0. For example, (10, 0) gives true and (0, 1)
     * gives false.
     */
    class HeaderItem(context: Context) : DelegateAdapter.Delegate<ListItem>() {
        val title: String = context.getString(SearchStrings.all_search_header)

        override fun getViewType(): Int = 2

        override fun isFullSpan(item: ListItem): Boolean = false

        override fun isSameItemSpan(first: ListItem?, second: ListItem?, firstPosition: Int, secondPosition: Int): Boolean {
            return first != null && second != null
                    && (first.getItemType() == 1 || first.getItemType() == 10)
                    && second.getItemType() == 0
        }

        override fun isClearable(item: ListItem?) = false

        override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SectionHeaderHolder).bind(title)
        }

        override fun createViewHolder(parent: ViewGroup): SectionHeaderHolder =
            SectionHeaderHolder(parent, layoutId = SearchLayouts.item_search_header)
    }

    /**
     * Bus payload; onCreate filters for this type and casts to it to get the profile.
     */
    class ProfileEvent(val profile: UserProfile)

    companion object {
        /**
         * Page size handed to the paginator in createPaginated.
         */
        private const val PAGE_SIZE = 30
    }
}
