package com.vk.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.wrapProgress
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.EventScreenConverter
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import xsna.AppContextHolder
import xsna.AppsSearchRequest
import xsna.AppsSearchTracker
import xsna.BaseSearchAdapter
import xsna.ClearRecentAppsRequest
import xsna.FragmentDisposables
import xsna.HeaderDecoration
import xsna.HeaderHolder
import xsna.ItemDecorationProvider
import xsna.LayoutRes3
import xsna.RecentAppHolder
import xsna.RecentAppItem
import xsna.RecentAppsDelegate
import xsna.RecentGameHolder
import xsna.RecentGameItem
import xsna.RxUtils
import xsna.SearchResultHolder
import xsna.SearchResultItem
import xsna.StringRes
import xsna.WidgetItem
import xsna.asb
import xsna.lno

class AppsSearchFragment : BaseSearchFragment<BaseSearchAdapter>(), ListPaginator.DataProvider<VKList<WidgetItem>>
{

	/**
	 * Read once from the arguments written by AppsSearchBuilder.setGame. A missing key means app
	 * search, and requireArguments throws if the fragment has no arguments at all.
	 */
	private val isGameLazy by lazy { requireArguments().getBoolean("isGame", false) }

	private var subscription: asb? = null

	override fun loadPage(offset: Int, paginator: ListPaginator): lno<VKList<WidgetItem>>
	{
		return AppsSearchRequest(query, UiTracker.currentScreen(), paginator.pageSize(), offset, isGame(), "search").toObservable()
	}

	private fun isGame(): Boolean
	{
		return isGameLazy
	}

	override fun loadNextPage(paginator: ListPaginator, isReload: Boolean): lno<VKList<WidgetItem>>
	{
		return AppsSearchRequest(query, UiTracker.currentScreen(), paginator.pageSize(), 0, isGame(), "search").toObservable()
	}

	override fun subscribeToLoad(observable: lno<VKList<WidgetItem>>, isReload: Boolean, paginator: ListPaginator)
	{
		// The handle is kept so onQueryChanged can dispose a request still in flight before
		// starting the next one.
		subscription = FragmentDisposables.bindToLifecycle(observable.subscribe({ list ->
			isReloading = true
			// A nextFrom that is null, empty or "0" marks the first page, so the results replace
			// the list and scroll up. Any other cursor appends.
			val notNullEmptyQuery = paginator.nextFrom()
				?.isNotEmpty() == true && paginator.nextFrom() != "0"
			if (isReload || !notNullEmptyQuery)
			{
				adapter.setItems(list)
				scrollToTop()
			} else
			{
				adapter.appendItems(list)
			}
			paginator.setTotalCount(list.totalCount())
		}, { L.e(it) }), this)
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		showsDialog = false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// This runs after setupRecycler inside super.onCreateView, so it replaces the 8dp top and
		// bottom padding with bottom padding only.
		recycler?.recyclerView?.setPadding(0, 0, 0, Screen.dp(8))
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		if (!isReloading)
		{
			paginator?.reload()
		}
	}

	override fun fillTrackingScreen(screenBuilder: UiTrackingScreen)
	{
		super.fillTrackingScreen(screenBuilder)
		screenBuilder.setScreen(if (isGame()) EventScreen.SEARCH_GAMES else EventScreen.SEARCH_MINI_APPS)
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean)
	{
		super.setUserVisibleHint(isVisibleToUser)
		if (isVisibleToUser)
		{
			AppsSearchTracker.trackShown(UiTracker.currentScreen())
		}
	}

	override fun createAdapter(): BaseSearchAdapter
	{
		return AppsSearchAdapter(AppContextHolder.instance.getContext(), isGame(), ::clearRecent)
	}

	override fun createPaginator(paginatedView: RecyclerPaginatedView): ListPaginator
	{
		// Reload on bind is off, so the first load comes only from onViewCreated or
		// onQueryChanged.
		return PaginationUtils.attach(ListPaginator.builder(this)
			.setPageSize(30)
			.setPullToRefreshEnabled(false)
			.setReloadOnBindEnabled(false)
			.setEmptyText(emptyText), paginatedView)
	}

	override fun onQueryChanged(query: String)
	{
		// Disposing first keeps a late response for the old query out of the adapter.
		subscription?.dispose()
		paginator?.reload()
	}

	// Drops the first recent item of the current mode and clears the recent list on the server
	private fun clearRecent()
	{
		// View type 7 is the recent game row and 10 the recent app row, as mapped in
		// createItemHolder. The return right after removeItem stops iteration over the changed
		// list.
		this.adapter.items().forEachIndexed { index, widget ->
			val isUpperElementGame = isGame() && widget?.viewType() == 7
			val isUpperElementApp = !isGame() && widget?.viewType() == 10
			if (isUpperElementGame || isUpperElementApp)
			{
				this.adapter.removeItem(index)
				// The row is removed locally before the server request finishes. The request stays
				// bound to the fragment lifecycle.
				FragmentDisposables.bindToLifecycle(RxUtils.subscribeSilently(
					ClearRecentAppsRequest(if (isGame()) "html5" else "vk_apps").toObservable().wrapProgress(activity)), this)
				return
			}
		}
	}

	class AppsSearchBuilder : FragmentBuilder(AppsSearchFragment::class.java)
	{
		fun setGame(isGame: Boolean): AppsSearchBuilder
		{
			args.putBoolean("isGame", isGame)
			return this
		}
	}

	companion object

	class AppsSearchAdapter(context: Context, isGame: Boolean, onClear: () -> Unit) : BaseSearchAdapter(), ItemDecorationProvider
	{

		init
		{
			addDelegate(RecentAppsDelegate(context, isGame, onClear))
			addDelegate(RecentHeaderItem(context))
		}

		override fun getSpanSize(position: Int): Int
		{
			return 8
		}

		override fun bindItem(holder: RecyclerView.ViewHolder, position: Int)
		{
			when (holder)
			{
				is RecentGameHolder ->
				{
					val item = itemAt(position)
					if (item is RecentGameItem)
					{
						holder.bind(item)
					}
				}
				is RecentAppHolder ->
				{
					val item = itemAt(position)
					if (item is RecentAppItem)
					{
						holder.bind(item)
					}
				}
				is SearchResultHolder ->
				{
					val item = itemAt(position)
					if (item is SearchResultItem)
					{
						holder.bind(item)
					}
				}
				else -> super.bindItem(holder, position)
			}
		}

		override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
		{
			return when (viewType)
			{
				// These view types must match the ones checked in clearRecent and
				// isHeaderAfterApp.
				10 -> RecentAppHolder(parent)
				7 -> RecentGameHolder(
					parent,
					EventScreenConverter.convert(EventScreen.GLOBAL_SEARCH_GAMES_RECENT)
				)
				9 -> SearchResultHolder(parent)
				else -> super.createItemHolder(parent, viewType)
			}
		}

		override fun getItemType(position: Int): Int
		{
			if (position == 0 || itemAt(position) == null)
			{
				return 1
			}
			return 0
		}

	}

	class RecentHeaderItem(context: Context) : HeaderDecoration.Delegate<WidgetItem>()
	{

		override fun getViewType(): Int
		{
			return 2
		}

		override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int)
		{
			(holder as HeaderHolder).bind(title)
		}

		override fun createHeaderHolder(parent: ViewGroup): HeaderHolder
		{
			return HeaderHolder(parent, layoutRes = LayoutRes3.apps_search_header)
		}

		override fun isSticky(item: WidgetItem?): Boolean
		{
			return false
		}

		override fun isHeaderAfterApp(item1: WidgetItem?, item2: WidgetItem?, itemPosition1: Int, itemPosition2: Int): Boolean
		{
			// The section header goes where a recent row (7 or 10) is followed by a search result
			// (9), which is where the results start.
			return (item1?.viewType() == 7
					|| item1?.viewType() == 10)
					&& item2?.viewType() == 9
		}

		override fun isSelectable(item: WidgetItem?): Boolean
		{
			return false
		}

		private val title = context.getString(StringRes.apps_search_section_title)
	}
}
