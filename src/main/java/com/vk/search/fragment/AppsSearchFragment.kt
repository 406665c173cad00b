/*
 * Runs a paged search over apps or games, with the mode read from the "isGame" argument that
 * AppsSearchBuilder writes. The base class's ListPaginator asks for pages of 30: reload fetches
 * the first page and loadPage fetches later ones, both through AppsSearchRequest. onNewData
 * subscribes to the result, then either replaces or appends the adapter rows and stores the next
 * cursor back into the paginator. A query change disposes the pending subscription and reloads.
 * The adapter adds a recent-apps block whose clear action runs clearRecent, plus a section header
 * placed between that block and the first result.
 */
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
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.core.util.AppContextHolder
import xsna.AppsSearchRequest
import xsna.AppsSearchTracker
import xsna.ClearRecentAppsRequest
import com.vk.core.extensions.disposeWith
import xsna.HeaderDecoration
import xsna.SectionHeaderHolder as HeaderHolder
import com.vk.im.R.layout as LayoutRes3
import xsna.RecentAppsBlockItem
import xsna.RecentAppsDelegate
import xsna.SearchListAdapter
import xsna.SearchResultHolder
import com.vk.im.R.string as StringRes
import xsna.WidgetItem
import xsna.subscribeQuietly
import io.reactivex.disposables.Disposable as asb
import io.reactivex.Observable as lno

class AppsSearchFragment : BaseSearchFragment<SearchListAdapter>(), ListPaginator.PagedDataProvider<VKList<WidgetItem>>
{

	/**
	 * Read from the arguments on first use and then cached; it is false when the key is absent,
	 * and requireArguments throws if the fragment has no arguments bundle.
	 */
	private val isGameLazy by lazy { requireArguments().getBoolean("isGame", false) }

	/**
	 * Holds the latest page subscription so that onQueryChanged can dispose a response for an old
	 * query before it reaches the adapter.
	 */
	private var subscription: asb? = null

	/**
	 * Requests pageSize items starting at the paginator's offset, tagged with the current tracking
	 * screen and the apps/games mode.
	 */
	override fun loadPage(offset: Int, paginator: ListPaginator): lno<VKList<WidgetItem>>
	{
		return AppsSearchRequest(query, UiTracker.currentScreen(), paginator.pageSize, offset, isGame(), "search").toUiObservable()
	}

	private fun isGame(): Boolean
	{
		return isGameLazy
	}

	/**
	 * Always starts at offset 0 whatever isReload is, so a reload restarts the list from the top.
	 */
	override fun reload(paginator: ListPaginator, isReload: Boolean): lno<VKList<WidgetItem>>
	{
		return AppsSearchRequest(query, UiTracker.currentScreen(), paginator.pageSize, 0, isGame(), "search").toUiObservable()
	}

	/**
	 * A page counts as a continuation only if the paginator already holds a cursor that is neither
	 * empty nor "0". For example, a cursor of "30" with isReload false appends, while a cursor of
	 * "0" or null replaces the rows and scrolls to the top. Errors are only logged.
	 */
	override fun onNewData(observable: lno<VKList<WidgetItem>>, isReload: Boolean, paginator: ListPaginator)
	{
		subscription = observable.subscribe({ list ->
			isReloading = true
			val notNullEmptyQuery = paginator.getNextFrom()
				?.isNotEmpty() == true && paginator.getNextFrom() != "0"
			if (isReload || !notNullEmptyQuery)
			{
				adapter.setItems(list)
				scrollToTop()
			} else
			{
				adapter.appendItems(list)
			}
			// The cursor is saved after the rows are applied, so the next page compares against
			// the cursor this page returned.
			paginator.setNextFrom(list.getNextFrom())
		}, { L.e(it) }).disposeWith(this)
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setShowsDialog(false)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// Runs after super.onCreateView, whose setupRecycler set 8dp top and bottom padding; this
		// call leaves only the 8dp bottom padding.
		recycler?.recyclerView?.setPadding(0, 0, 0, Screen.dp(8))
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// The paginator is built with reload-on-bind off, so this is the first load unless a page
		// has already arrived.
		if (!isReloading)
		{
			paginator?.reload()
		}
	}

	override fun fillTrackingScreen(screenBuilder: UiTrackingScreen)
	{
		super.fillTrackingScreen(screenBuilder)
		// The event screen depends only on the mode flag.
		screenBuilder.setEventScreen(if (isGame()) EventScreen.SEARCH_GAMES else EventScreen.SEARCH_MINI_APPS)
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean)
	{
		super.setUserVisibleHint(isVisibleToUser)
		if (isVisibleToUser)
		{
			// Tracked each time the page becomes visible, not just once.
			AppsSearchTracker.trackShown(UiTracker.currentScreen())
		}
	}

	override fun createAdapter(): SearchListAdapter
	{
		// Passes the application context and a reference to this fragment's clearRecent, which the
		// recent block calls when the user clears it.
		return AppsSearchAdapter(AppContextHolder.context, isGame(), ::clearRecent)
	}

	override fun createPaginator(paginatedView: RecyclerPaginatedView): ListPaginator
	{
		// Page size 30; because reload-on-bind is off, loading starts only from onViewCreated or
		// onQueryChanged.
		return PaginationUtils.build(ListPaginator.builder(this)
			.setPageSize(30)
			.setReloadOnBind(false)
			.setEmptyText(emptyText), paginatedView)
	}

	override fun onQueryChanged(query: String)
	{
		// Disposing first means a late response for the previous query cannot overwrite the rows
		// of the new one.
		subscription?.dispose()
		paginator?.reload()
	}

	// Drops the first recent item of the current mode and clears the recent list on the server
	private fun clearRecent()
	{
		// The return right after removeItemAt stops iteration over the changed list.
		this.adapter.getItems().forEachIndexed { index, widget ->
			if (widget?.getItemType() == RecentAppsBlockItem.TYPE)
			{
				this.adapter.removeItemAt(index)
				// The request type depends on the mode. Progress is shown on the activity, errors
				// are swallowed, and the call is disposed with the fragment.
				ClearRecentAppsRequest(if (isGame()) "html5" else "vk_apps").toObservable().wrapProgress(requireActivity()).subscribeQuietly().disposeWith(this)
				return
			}
		}
	}

	/**
	 * Writes the flag under the same key that isGameLazy reads.
	 */
	class AppsSearchBuilder : FragmentBuilder(AppsSearchFragment::class.java)
	{
		fun setGame(isGame: Boolean): AppsSearchBuilder
		{
			args.putBoolean("isGame", isGame)
			return this
		}
	}

	companion object

	/**
	 * The delegates are registered once, at construction: one for the recent block rows and one
	 * for the section header.
	 */
	class AppsSearchAdapter(context: Context, isGame: Boolean, onClear: () -> Unit) : SearchListAdapter()
	{

		init
		{
			addDelegate(RecentAppsDelegate(context, isGame, onClear))
			addHeaderDelegate(RecentHeaderItem(context))
		}

		override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?
		{
			// View type 9 gets a SearchResultHolder; every other type falls back to the base
			// adapter.
			return when (viewType)
			{
				// This view type must match the one checked in hasHeaderBetween.
				9 -> SearchResultHolder(parent)
				else -> super.createItemHolder(parent, viewType)
			}
		}

	}

	/**
	 * Builds the header above the results section; its title string is resolved once, when the
	 * header item is constructed.
	 */
	class RecentHeaderItem(context: Context) : HeaderDecoration.Delegate<WidgetItem>()
	{

		override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int)
		{
			(holder as HeaderHolder).bind(title)
		}

		override fun createHeader(parent: ViewGroup): HeaderHolder
		{
			return HeaderHolder(parent, layoutId = LayoutRes3.item_search_header)
		}

		override fun hasHeaderBetween(a: WidgetItem?, b: WidgetItem?, aPosition: Int, bPosition: Int): Boolean
		{
			// The section header goes where the recent block is followed by a search result
			// (9), which is where the results start.
			return a?.getItemType() == RecentAppsBlockItem.TYPE
					&& b?.getItemType() == 9
		}

		/**
		 * Together with hasHeaderBefore, this keeps the header from appearing at the start or end
		 * of the list; it only appears between two items.
		 */
		override fun hasHeaderAfter(item: WidgetItem?): Boolean = false

		override fun hasHeaderBefore(item: WidgetItem?): Boolean = false

		override fun getPriority(): Int = 0

		private val title = context.getString(StringRes.apps_search_section_title)
	}
}
