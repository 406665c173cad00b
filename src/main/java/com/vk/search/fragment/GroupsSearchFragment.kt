/*
 * Runs a group search screen that loads pages of results through a search request and keeps the
 * shown profile items in step with outside events. Three sources update the same adapter: a
 * broadcast receiver for subscription status changes, an event bus that carries changed search
 * parameters, and a story bus that reports seen stories. All three are hooked up in onCreate and
 * released when the fragment is destroyed. Padding and a list decoration are added once the view
 * exists.
 */
package com.vk.search.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.extensions.disposeOnDestroy
import com.vk.lists.ListPaginator as PaginationHelper
import com.vk.log.L
import com.vk.search.models.VkGroupsSearchParams
import xsna.ApiRx
import com.vk.core.util.ContextUtils
import xsna.EventBus
import xsna.WidgetItem as ListItem
import decorations.ListItemDecoration
import io.reactivex.Observable
import xsna.ProfileItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as RxSchedulers
import xsna.SearchRequest
import xsna.SearchParamsChangedEvent as SearchState
import xsna.StoryEventBus

class GroupsSearchFragment : ParameterizedSearchFragment<VkGroupsSearchParams> {
    /**
     * Registered in onCreate together with a permission, so the system delivers only broadcasts
     * whose senders hold that permission.
     */
    private val intentFilter = IntentFilter().apply {
        addAction("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED")
    }
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleGroupStatusChanged(intent)
        }
    }

    constructor() : super()

    constructor(params: VkGroupsSearchParams) : this() {
        this.params.copyFrom(params)
    }

    /**
     * The true flag is read as forceReload in applyProfileUpdate, so an event built here clears
     * the list and reloads it.
     */
    override fun createRefreshEvent(): SearchState {
        return SearchState(params, true)
    }

    /**
     * Clears the unseen-story flag of the profile with the given id in the list.
     */
    private fun markStoryAsSeen(id: UserId) {
        // Only ProfileItem entries whose profile uid equals id match, and items with a null
        // profile never match.
        adapter.updateItems({ it is ProfileItem && it.profile?.uid == id }, {
            val item = it as ProfileItem
            item.profile?.let { profile ->
                profile.hasUnseenStories = false
            }
            item
        })
    }

    override fun createParams(): VkGroupsSearchParams {
        return VkGroupsSearchParams()
    }

    private fun handleGroupStatusChanged(intent: Intent?) {
        if (intent == null) return

        when (intent.action) {
            "com.syvitix.android.ACTION_GROUP_STATUS_CHANGED" -> {
                // A missing id extra ends handling with no change. A missing status extra defaults
                // to 0 and counts as unsubscribed.
                val id: UserId = intent.getParcelableExtra("id") ?: return
                val subscribed = intent.getIntExtra("status", 0) != 0
                adapter.updateItems({ it is ProfileItem && it.profile?.uid == id }, {
                    val item = it as ProfileItem
                    item.profile?.isSubscribed = subscribed
                    // Unsubscribing also deselects the item. With a null profile the check
                    // compares null to false, so the selection stays as it was.
                    if (item.profile?.isSubscribed == false) {
                        item.setSelected(false)
                    }
                    item
                })
            }
        }
    }

    /**
     * Query, params and the UI ref are read when each page loads, so pages loaded after a params
     * update use the new filters.
     */
    override fun loadPage(page: Int, helper: PaginationHelper): Observable<VKList<ListItem>> =
        ApiRx.toUiObservable(
            SearchRequest(
                query,
                helper.pageSize,
                page,
                params,
                UiTracker.getCurrentRef()
            )
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowsDialog(false)
        // Only SearchState events pass the filter. They are handled on the main thread because
        // applyProfileUpdate updates the screen, and the subscription ends with the fragment.
        disposeOnDestroy(EventBus.Companion.getInstance().events()
            .filter(::isProfileUpdate)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { applyProfileUpdate(this, it) },
                ::logError
            ), this)

        context?.registerReceiver(
            receiver, intentFilter,
            "com.syvitix.android.permission.21.ACCESS_DATA", null
        )

        // Each seen-story id from the story bus goes to markStoryAsSeen for as long as the
        // fragment lives.
        disposeOnDestroy(StoryEventBus.get().subscribeSeen(::markStoryAsSeen), this)
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let {
            // This undoes the receiver registration made in onCreate.
            ContextUtils.unregisterReceiverSafe(it, receiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler?.recyclerView?.setPadding(0, 0, 0, Screen.dp(64))
        val uo = ListItemDecoration(view.context)
            .withAdapter(adapter)

        recycler?.recyclerView?.addItemDecoration(uo)
    }

    companion object {

        private fun isProfileUpdate(it: Any?) = it is SearchState

        /**
         * The event's params are copied into the fragment's params first, so the title and the
         * isDefault flag shown in the status reflect the new filters. A reload follows only when
         * forceReload is set, as in events from createRefreshEvent.
         */
        private fun applyProfileUpdate(fragment: GroupsSearchFragment, it: Any?) {
            val params = fragment.params
            val state = it as SearchState
            params.copyFrom(state.params)
            fragment.showStatus(fragment.resolveTitle(params, fragment.requireContext()), params.isDefault())
            if (state.forceReload) {
                fragment.clearAndReload()
            }
        }

        private fun logError(it: Throwable) {
            L.error(it)
        }
    }
}
