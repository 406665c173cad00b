/*
 * Provides an abstract search results screen whose SearchParams object comes from the subclass
 * through createParams. The fragment is its own paged data provider: the ListPaginator calls
 * reload or onNewData, and their pages are appended to a SearchRecyclerAdapter. Paging does not
 * start on bind; clearAndReload and onQueryChanged start it. onCreateView builds the list and a
 * retry area, and the retry button resets the params, posts the subclass's refresh event and
 * updates the status. The adapter maps four view types to holders, and two header decorations
 * label the suggestion and history sections.
 */
package com.vk.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.vk.dto.common.SearchParams
import com.vk.search.ui.impl.holder.ProfileSuggestionHolder
import com.vk.search.ui.impl.holder.RecentProfileHolder
import com.vk.core.util.AppContextHolder
import xsna.BaseSearchAdapter
import xsna.CacheEvent
import xsna.ComponentLocator
import xsna.ComponentOwners
import io.reactivex.functions.Consumer
import xsna.DisposableBinder
import xsna.EventBus
import xsna.HeaderDecoration
import com.vk.im.R.id as IdRes3
import xsna.InstantPageHolder
import com.vk.im.R.layout as LayoutRes3
import io.reactivex.Observable as Observable2
import xsna.RecommendedWidgetHolder
import xsna.SearchAdapterContract
import xsna.SearchComponent
import xsna.SearchParamsClickEvent
import xsna.SearchParamsTitleResolver
import xsna.SearchResultsScreen
import xsna.SectionHeaderHolder
import com.vk.im.R.string as StringRes
import shared.ViewFinder
import xsna.VisibilityController
import xsna.WidgetItem

abstract class ParameterizedSearchFragment<T : SearchParams> : BaseSearchFragment<BaseSearchAdapter>(),
    ListPaginator.PagedDataProvider<VKList<WidgetItem>>, SearchResultsScreen {

    /**
     * Clicking this area posts SearchParamsClickEvent; progressController shows and hides it.
     */
    var retryContainer: View? = null
    var statusText: TextView? = null
    var retryButton: View? = null
    var progressController: VisibilityController? = null
    /**
     * Last page subscription; onQueryChanged disposes it so a stale page cannot land after a new
     * query.
     */
    var subscription: CacheEvent? = null
    /**
     * Filled once when the fragment is constructed; params returns this same instance.
     */
    val searchParams: T = createParams()

    abstract fun createParams(): T
    abstract fun createRefreshEvent(): Any

    /**
     * The component lookup waits until listPresenter is first read, since
     * ComponentOwners.from(this) needs the fragment.
     */
    val lazyPresenter = lazy {
        ComponentLocator.find(ComponentOwners.from(this), SearchComponent::class).paramsTitleResolver()
    }
    val listPresenter: SearchParamsTitleResolver get() = lazyPresenter.value
    val params: T get() = searchParams

    /**
     * With showProgress true the controller is hidden and the list gets 8dp bottom padding.
     * Otherwise the status text is set, the controller is shown, and the bottom padding grows to
     * 64dp to leave room for it.
     */
    fun showStatus(status: String?, showProgress: Boolean) {
        if (showProgress) {
            progressController?.hide(true)
            recycler?.recyclerView?.setPadding(
                /* left = */ 0,
                /* top = */ Screen.dp(8),
                /* right = */ 0,
                /* bottom = */ Screen.dp(8)
            )
        } else {
            statusText?.text = status
            progressController?.show()
            recycler?.recyclerView?.setPadding(
                /* left = */ 0,
                /* top = */ Screen.dp(8),
                /* right = */ 0,
                /* bottom = */ Screen.dp(64)
            )
        }
    }

    fun clearAndReload() {
        adapter.clear()
        // Clearing first means the list is empty before the paginator asks for page 0 again.
        paginator?.reload()
    }

    fun resolveTitle(searchParams: SearchParams, context: Context): String? =
        listPresenter.resolve(searchParams)?.getText(context)

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable2<VKList<WidgetItem>> {
        // The adapter clears only when the first page is emitted, so old results stay visible
        // until new data arrives.
        return loadPage(0, helper).doOnNext { adapter.clear() }
    }

    override fun onQueryChanged(query: String) {
        subscription?.dispose()
        // Restarts paging from page 0 for the new query.
        paginator?.reload()
    }

    override fun onNewData(obsListWall: Observable2<VKList<WidgetItem>>, isReload: Boolean, helper: ListPaginator) {
        subscription = DisposableBinder.bind(obsListWall.subscribe(Consumer { items ->
            val nextFrom = helper.getNextFrom()
            // A missing, empty or "0" next-from means this is the first page, so earlier items are
            // dropped before appending. With "20", a follow-up page, items are added to the end
            // instead.
            if (nextFrom.isNullOrEmpty() || nextFrom == "0") {
                adapter.clear()
            }
            if (isReload) {
                scrollToTop()
            }
            // onViewCreated reads this flag after a state restore to decide whether to reload.
            isReloading = true
            adapter.appendItems(items)
            // Stores the cursor returned with this page so the paginator can request the next one.
            helper.setNextFrom(items.getNextFrom())
        }, { L.error(it) }), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh start always loads; a restored fragment loads only if no page has been received
        // yet.
        when {
            savedInstanceState == null -> clearAndReload()
            !isReloading -> clearAndReload() // load data on first fragment start
            else -> Unit
        }
    }

    //region SearchRecyclerAdapter

    class SuggestionsHeaderDelegate(context: Context) : HeaderDecoration.Delegate<WidgetItem>() {
        override fun hasHeaderBetween(a: WidgetItem?, b: WidgetItem?, aPosition: Int, bPosition: Int): Boolean =
            false

        override fun hasHeaderAfter(item: WidgetItem?): Boolean = false
        /**
         * Draws the suggestions title above every item of type 1.
         */
        override fun hasHeaderBefore(item: WidgetItem?): Boolean = item?.getItemType() == 1
        override fun createHeader(parent: ViewGroup): SectionHeaderHolder =
            SectionHeaderHolder(parent, layoutId = LayoutRes3.search_section_header)
        override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SectionHeaderHolder).bind(label)
        }

        override fun getPriority(): Int = 2
        val label: String = context.getString(StringRes.search_suggestions_title)
    }

    class HistoryHeaderDelegate(context: Context) : HeaderDecoration.Delegate<WidgetItem>() {
        /**
         * Draws the history title only where a type 1 item is directly followed by a type 0 item,
         * between suggestions and recent profiles.
         */
        override fun hasHeaderBetween(a: WidgetItem?, b: WidgetItem?, aPosition: Int, bPosition: Int): Boolean =
            a?.getItemType() == 1 &&
                    b?.getItemType() == 0

        override fun hasHeaderAfter(item: WidgetItem?): Boolean = false
        override fun hasHeaderBefore(item: WidgetItem?): Boolean = false
        override fun createHeader(parent: ViewGroup): SectionHeaderHolder =
            SectionHeaderHolder(parent, layoutId = LayoutRes3.search_section_header)
        override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SectionHeaderHolder).bind(emptyHint)
        }

        override fun getPriority(): Int = 2
        val emptyHint: String = context.getString(StringRes.search_history_title)
    }

    override fun createAdapter(): BaseSearchAdapter = SearchRecyclerAdapter(AppContextHolder.context)
    override fun createPaginator(view: RecyclerPaginatedView): ListPaginator {
        return PaginationUtils.build(
            ListPaginator.createBuilder(this).setReloadOnBind(false).setPreloadEnabled(false).setEmptyText(emptyText),
            view
        )
    }

    class SearchRecyclerAdapter(context: Context) : BaseSearchAdapter(), SearchAdapterContract {

        /**
         * Types 0 and 1 show recent and suggested profiles and both send picks to
         * addRecentProfile; any other unlisted type gets no holder.
         */
        override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = when (viewType) {
            0 -> RecentProfileHolder(this, parent, ::addRecentProfile)
            1 -> ProfileSuggestionHolder(parent, ::addRecentProfile)
            4 -> InstantPageHolder(parent)
            5 -> RecommendedWidgetHolder(parent)
            else -> null
        }

        override fun getDividerType(position: Int): Int {
            // Position 0 is not checked; any other position goes through validatePosition, and the
            // type is 0 in every case.
            if (position != 0) {
                validatePosition(position)
            }
            return 0
        }

        override fun getDividerOffset(position: Int): Int = 0
        fun addRecentProfile(profile: UserProfile) {
            // Broadcasts the chosen profile wrapped in BaseSearchFragment.UserProfileHolder.
            EventBus.getInstance().post(BaseSearchFragment.UserProfileHolder(profile))
        }

        init {
            // Both delegates have priority 2 and are added suggestions first.
            addHeaderDelegate(SuggestionsHeaderDelegate(context))
            addHeaderDelegate(HistoryHeaderDelegate(context))
        }
    }

    //endregion SearchRecyclerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes3.fragment_parameterized_search, null)
        recycler = ViewFinder.find<RecyclerPaginatedView>(view, IdRes3.search_recycler)
        // The layout must contain search_recycler; the non-null assertions throw if it does not.
        attachAdapter(recycler!!)
        setLayoutColumns(recycler!!, 1)
        setupRecycler(recycler!!)
        retryContainer = ViewFinder.findWithClick(view, IdRes3.retry_container) {
            EventBus.getInstance().post(SearchParamsClickEvent())
        }
        // Retry resets the search params, asks the subclass for its refresh event, and switches
        // the status to its progress state.
        retryButton = ViewFinder.findWithClick(view, IdRes3.retry_button) {
            params.reset()
            EventBus.getInstance().post(createRefreshEvent())
            showStatus(null, showProgress = true)
        }
        statusText = ViewFinder.find<TextView>(view, IdRes3.status_text)
        retryContainer?.visibility = View.GONE
        // The retry area starts as GONE and is then handed to the controller, which showStatus
        // uses to show or hide it.
        progressController = VisibilityController(retryContainer)
        return view
    }

    override fun onDestroy() {
        // let attached profile holders release their resources
        recycler
            ?.recyclerView
            ?.children
            ?.mapNotNull { recycler?.recyclerView?.getChildViewHolder(it) }
            ?.forEach { (it as? RecentProfileHolder)?.onDestroy() }
        // RecentProfileHolders attached to the list get onDestroy first, while the recycler's
        // children can still be reached.
        super.onDestroy()
    }
}
