/*
 * Shows people search results that are driven by a shared, editable set of search parameters. Each
 * page is requested through PeopleSearchOperation using the current query and params. Two
 * subscriptions are opened in onCreate and disposed with the fragment. The first copies params
 * from any SearchParamsChangedEvent, refreshes the status line and reloads when the event asks for
 * it. The second clears the unseen-stories flag on a profile once its story is viewed.
 */
package com.vk.search.fragment

import android.os.Bundle
import android.view.View
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.lists.ListPaginator
import com.vk.log.L
import com.vk.search.PeopleSearchParams as VkPeopleSearchParams
import xsna.ComponentLocator
import xsna.ComponentOwners
import xsna.EventBus
import io.reactivex.Observable as Observable2
import xsna.PeopleSearchOperation
import xsna.ProfileItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as RxSchedulers
import xsna.SearchParamsChangedEvent
import xsna.SpacingDecoration
import xsna.SpacingProvider
import xsna.StoriesComponent
import xsna.WidgetItem
import xsna.disposeOnDestroy

class PeopleSearchFragment : ParameterizedSearchFragment<VkPeopleSearchParams> {

    constructor() : super()
    /**
     * The given params are copied into the fragment's own params object rather than stored, so the
     * fragment keeps the instance that createParams supplied.
     */
    constructor(searchParams: VkPeopleSearchParams) : super() {
        params.copyFrom(searchParams)
    }

    /**
     * A new operation is built for every page from the query, page size and params at that moment,
     * so a params change only affects pages requested after it.
     */
    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable2<VKList<WidgetItem>> =
        PeopleSearchOperation(query, following.pageSize, paginatedOffset, params).toUiObservable()

    /**
     * forceReload is true, so when this event comes back through the onCreate subscriber it clears
     * the list and reloads.
     */
    override fun createRefreshEvent(): SearchParamsChangedEvent = SearchParamsChangedEvent(params, true)

    /**
     * Only ProfileItems whose profile uid equals userId are touched, and items with a null profile
     * never match; the flag is changed in place on the matched item.
     */
    fun markStoryAsSeen(userId: UserId) {
        adapter.updateItems(predicate = { it is ProfileItem && it.profile?.uid == userId },
            updateBlock = { (it as ProfileItem).apply { profile?.hasUnseenStories = false } })
    }

    override fun createParams(): VkPeopleSearchParams = VkPeopleSearchParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        // Events are moved to the main thread because the handler updates the status line and may
        // reload the list; errors are only logged.
        EventBus.instance().events()
            .filter { it is SearchParamsChangedEvent }
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { event ->
                    event as SearchParamsChangedEvent
                    params.copyFrom(event.params)
                    showStatus(resolveTitle(params, requireContext()), params.isModified())
                    // Without forceReload the params and status still update, but the loaded
                    // results stay until the next reload.
                    if (event.forceReload) {
                        clearAndReload()
                    }
                }, { L.error(it) })
            .disposeOnDestroy(this)

        (ComponentLocator.get(ComponentOwners.of(this), StoriesComponent::class) as StoriesComponent)
            .storyViewedEvents()
            .observe(this::markStoryAsSeen)
            .disposeOnDestroy(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler?.recyclerView?.setPadding(0, 0, 0, Screen.dp(8))
        // spacing between result items
        val decoration = SpacingDecoration(view.context).setProvider(adapter as SpacingProvider)
        recycler?.recyclerView?.addItemDecoration(decoration)
    }
}
