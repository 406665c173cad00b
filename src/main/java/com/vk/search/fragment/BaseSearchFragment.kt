/*
 * Base for the search tabs. onCreateView builds a RecyclerPaginatedView, attaches a lazily created
 * adapter, and lets the subclass supply a ListPaginator or PaginationHelper inside setupRecycler.
 * Queries arrive through onSearchChanged. Queries that arrive before there is an activity are held
 * and replayed in onViewCreated. Otherwise, a change in text or mode clears the adapter and calls
 * the subclass's onQueryChanged. From onCreate to onDestroy, a broadcast receiver updates the
 * friend state of matching user rows in place.
 */
package com.vk.search.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.search.ui.api.SearchInputMethod
import bus.AppEventBus
import xsna.BaseSearchAdapter
import xsna.EmptyTextProvider
import xsna.SearchQueryListener
import xsna.SearchScrollEvent
import com.vk.im.R.string as SearchStrings
import xsna.UserSearchItem

abstract class BaseSearchFragment<Adapter : BaseSearchAdapter> : BaseFragment(), SearchQueryListener
{

	// Non-null only between onCreateView and onDestroyView.
	var recycler: RecyclerPaginatedView? = null

	// Assigned in setupRecycler from createPaginator; it stays null for subclasses that don't
	// override that method.
	var paginator: ListPaginator? = null
		private set

	// Set to null in onDestroyView while a page is loading, so the next onSearchChanged sees a
	// change even for the same text and reloads.
	var query: String? = ""
		private set

	var isReloading = false

	private var isGameSearch = false

	// Only the most recent query and mode are held; each call made without an activity overwrites
	// the previous pair.
	private var pendingQuery: String? = null

	private var pendingIsGame: Boolean? = null

	private var adapterInstance: Adapter? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		val ac = activity
		if (ac != null)
		{
			val intent = IntentFilter("com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED")
			// Passing a permission means only senders that hold it are delivered. The null handler
			// runs onReceive on the main thread.
			ac.registerReceiver(friendStatusReceiver, intent, "com.syvitix.android.permission.21.ACCESS_DATA", null)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		recycler = RecyclerPaginatedView(requireActivity())
		// The adapter is attached and the layout set before setupRecycler creates the paginator
		// for the same view.
		attachAdapter(recycler!!)
		setLayoutColumns(recycler!!, 1)
		setupRecycler(recycler!!)
		return recycler
	}

	override fun onDestroy()
	{
		super.onDestroy()
		val ac = activity
		if (ac != null)
		{
			ac.unregisterReceiver(friendStatusReceiver)
		}
	}

	fun attachAdapter(view: RecyclerPaginatedView)
	{
		view.adapter = adapter
	}

	override fun scrollToTop()
	{
		recycler?.recyclerView?.smoothScrollToPosition(0)
	}

	override fun onDestroyView()
	{
		recycler = null
		if (paginator?.isLoading() == true)
		{
			query = null
		}

		super.onDestroyView()
	}

	abstract fun createAdapter(): Adapter

	open fun createPaginator(paginatedView: RecyclerPaginatedView): ListPaginator? = null

	/** The pagination of a screen that pages through a [PaginationHelper] instead of a [ListPaginator]. */
	open fun createPaginated(view: RecyclerPaginatedView): PaginationHelper? = null

	private var paginationHelper: PaginationHelper? = null

	fun getPaginationHelper(): PaginationHelper? = paginationHelper

	fun getSearchAdapter(): Adapter = adapter

	/** The list counts as empty while the adapter holds no row. */
	fun getDataInfoProvider(): PaginationHelper.DataInfoProvider = PaginationHelper.DataInfoProvider { adapter.itemCount == 0 }

	abstract fun onQueryChanged(query: String)

	// Created on first access and kept for the fragment's lifetime
	val adapter: Adapter
		get()
		{
			var current = adapterInstance
			if (current == null)
			{
				current = createAdapter()
				adapterInstance = current
			}
			return current
		}

	// For example, 1 gives a linear list and 3 gives a grid with three spans.
	fun setLayoutColumns(view: RecyclerPaginatedView, columns: Int)
	{
		if (columns == 1)
		{
			view.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
		} else
		{
			view.buildLayout(AbstractPaginatedView.LayoutType.GRID)
				.setSpanCount(columns)
				.build()
		}
	}

	// The lambda calls getString each time the provider is asked, not when the lazy value is
	// created.
	val emptyText: EmptyTextProvider by lazy { EmptyTextProvider { getString(SearchStrings.empty_results) } }

	fun setupRecycler(recyclerPaginatedView: RecyclerPaginatedView)
	{
		recyclerPaginatedView.recyclerView.setPadding(0, Screen.dp(8), 0, Screen.dp(8))
		// With clipping off, rows scroll through the 8dp padding instead of being cut at its edge.
		recyclerPaginatedView.recyclerView?.clipToPadding = false
		recyclerPaginatedView.recyclerView?.itemAnimator = DefaultItemAnimator()
		recyclerPaginatedView.recyclerView?.addOnScrollListener(ScrollIdleListener())
		paginator = createPaginator(recyclerPaginatedView)
		paginationHelper = createPaginated(recyclerPaginatedView)
	}

	override fun onSearchChanged(query: String, isGame: Boolean, inputMethod: SearchInputMethod)
	{
		if (activity == null)
		{
			pendingQuery = query
			pendingIsGame = isGame
			return
		}
		// Reloads if either the text or the mode differs; for example, the same text with the mode
		// switched to games still clears and reloads.
		if (this.query != query || isGame != isGameSearch)
		{
			this.query = query
			isReloading = false
			isGameSearch = isGame
			adapter.clear()
			onQueryChanged(query)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		val query = pendingQuery
		val isGame = pendingIsGame
		// Replays the query only when both parts were held, then clears them so the replay happens
		// once.
		if (query != null && isGame != null)
		{
			onSearchChanged(query, isGame)
			pendingQuery = null
			pendingIsGame = null
		}
	}

	override fun fillTrackingScreen(screenBuilder: UiTrackingScreen)
	{
		super.fillTrackingScreen(screenBuilder)
		// Reads adapterInstance directly, so tracking never creates the adapter.
		adapterInstance?.searchContextItem()?.let { screenBuilder.setSearchContextItem(it) }
	}

	private class ScrollIdleListener : RecyclerView.OnScrollListener()
	{
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
		{
			// Fires only when a drag starts, not on fling settling or idle.
			if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
			{
				AppEventBus.get().post(SearchScrollEvent())
			}
		}

	}

	private val friendStatusReceiver = object : BroadcastReceiver()
	{
		override fun onReceive(context: Context?, i: Intent)
		{
			if (ACTION_FRIEND_STATUS_CHANGED == i.action)
			{
				val uid: UserId? = i.getParcelableExtra("id")
				val status = i.getIntExtra("status", 0)

				uid?.let {
					// Matches user rows whose profile uid equals the broadcast id and mutates each
					// one in place. A status of 1 or 3 marks the user as a friend; any other
					// status, including the default 0, marks them as not a friend and clears the
					// added flag.
					adapter.updateItems({ it2 -> it2 is UserSearchItem && uid == it2.profile()?.uid }) { it2 ->
						(it2 as UserSearchItem).let { item ->
							item.profile()?.let {
								it.isFriend = status == 1 || status == 3
							}

							item.profile()?.let {
								if (!it.isFriend)
								{
									item.setAdded(false)
								}
							}
						}
						it2
					}
				}
			}
		}
	}

	class UserProfileHolder(val profile: UserProfile)

	companion object
	{
		// Must stay equal to the action in the IntentFilter built in onCreate, or onReceive will
		// ignore every delivered intent.
		private const val ACTION_FRIEND_STATUS_CHANGED = "com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED"
	}
}
